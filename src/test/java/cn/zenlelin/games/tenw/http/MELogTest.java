/*
 * Checks that MELog's switch silences all ten overloads, five levels each with and without a
 * throwable, by counting the lines Robolectric's ShadowLog recorded under tag "t".
 */
package cn.zenlelin.games.tenw.http;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MELogTest {

    private static void logAll() {
        Throwable tr = new Throwable();
        MELog.v("t", "m");
        MELog.v("t", "m", tr);
        MELog.d("t", "m");
        MELog.d("t", "m", tr);
        MELog.i("t", "m");
        MELog.i("t", "m", tr);
        MELog.w("t", "m");
        MELog.w("t", "m", tr);
        MELog.e("t", "m");
        MELog.e("t", "m", tr);
    }

    @After
    public void restore() {
        // The switch is static, so logging is turned back on after each test.
        MELog.enAbleLog();
    }

    @Test
    public void switchSilencesEveryOverload() {
        MELog.disAbleLog();
        logAll();
        assertEquals(0, ShadowLog.getLogsForTag("t").size());

        MELog.enAbleLog();
        logAll();
        // The count covers both rounds, so 10 means the disabled round logged nothing and the
        // enabled round logged every call.
        assertEquals(10, ShadowLog.getLogsForTag("t").size());
    }
}
