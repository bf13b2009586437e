/*
 * Drives AppTrackerUnity with a Robolectric Activity against the AppTracker and UnityPlayer stubs.
 * The stubs log SDK calls under "AppTracker" and Unity messages under "UnityPlayer", and the tests
 * read these logs back through logs(tag) to check the order and content of the calls.
 */
package com.apptracker.android.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTrackerUnityTest {

    private AppTrackerUnity unity;

    @Before
    public void create() {
        unity = new AppTrackerUnity(Robolectric.buildActivity(Activity.class).setup().get());
        // the SDK keeps its state across tests: start each one without a session
        unity.closeSession(false);
        // Clearing after closeSession keeps that call's own log line out of the counts.
        ShadowLog.clear();
    }

    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    @Test
    public void startSessionSetsListenerAndFrameworkFirst() {
        unity.startSession("key", true);

        List<String> calls = logs("AppTracker");
        // Three calls in order: the listener and the framework are set before the session starts,
        // so the stub already logs framework=unity.
        assertEquals(3, calls.size());
        assertTrue(calls.get(0).startsWith("setModuleListener("));
        assertEquals("setFramework(unity)", calls.get(1));
        assertEquals("startSession(key, true) framework=unity", calls.get(2));
    }

    @Test
    public void sdkEventsReachUnityObject() {
        // Session calls send nothing to Unity. Of the seven calls, only four produce messages.
        // First, loadModule after closeSession fails for lack of a session, and the stub reports
        // wasCached false. Then come cached, loaded, and the close of the module that was shown.
        unity.startSession("key", false);
        unity.closeSession(false);
        unity.loadModule("menu");
        unity.startSession("key", false);
        unity.loadModuleToCache("menu", "data");
        unity.loadModule("menu", "data");
        unity.destroyModule();

        List<String> sent = logs("UnityPlayer");
        assertEquals(4, sent.size());
        // The error text in the middle of the message is matched loosely with .+. The test expects
        // the message to end in :0.
        assertTrue(sent.get(0).matches("AppTrackerAndroid\\.onModuleFailed\\(menu:.+:0\\)"));
        assertEquals("AppTrackerAndroid.onModuleCached(menu)", sent.get(1));
        assertEquals("AppTrackerAndroid.onModuleLoaded(menu)", sent.get(2));
        assertEquals("AppTrackerAndroid.onModuleClosed(menu:0)", sent.get(3));
    }

    @Test
    public void adIsReadyOnlyAfterCaching() {
        unity.startSession("key", false);
        assertFalse(unity.isAdReady("menu"));
        unity.loadModuleToCache("menu");
        assertTrue(unity.isAdReady("menu"));
        // Readiness is kept per location, so caching menu says nothing about other.
        assertFalse(unity.isAdReady("other"));
    }
}
