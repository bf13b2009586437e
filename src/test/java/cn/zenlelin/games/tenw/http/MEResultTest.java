/*
 * Checks MEResult: SUCCESS counts as OK and NET_TIMEOUT does not, and jsonFormat gives a JSON
 * object with errno and errmsg only.
 */
package cn.zenlelin.games.tenw.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MEResultTest {

    @Test
    public void onlyCode1000IsOk() {
        assertTrue(MEResult.SUCCESS.isOK());
        assertFalse(MEResult.NET_TIMEOUT.isOK());
    }

    @Test
    public void jsonFormatCarriesCodeAndMessage() throws Exception {
        JSONObject json = new JSONObject(MEResult.jsonFormat(MEResult.NET_TIMEOUT));
        assertEquals(-7, json.getInt("errno"));
        assertEquals(MEResult.NET_TIMEOUT.getMsg(), json.getString("errmsg"));
        // Exactly two keys means jsonFormat adds nothing beyond errno and errmsg.
        assertEquals(2, json.length());
    }
}
