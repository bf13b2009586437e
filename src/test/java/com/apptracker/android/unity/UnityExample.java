package com.apptracker.android.unity;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Example that does Unity's part: its scripts create AppTrackerUnity with the current Activity
 * and call it. What reaches Unity (tag UnityPlayer) and the SDK (tag AppTracker) is printed.
 * Run: mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowLog.stream = System.out;
        AppTrackerUnity unity = new AppTrackerUnity(activity);

        unity.startSession("my-api-key", true);
        unity.loadModuleToCache("menu");
        System.out.println("isAdReady(menu): " + unity.isAdReady("menu"));
        unity.loadModule("menu");
        unity.destroyModule();
        unity.loadModule("menu", "level=3");
        unity.setGender("female");
        unity.setAgeRange("18-24");
        unity.fixAdOrientation(1);
        unity.destroyModule();
        unity.closeSession(false);
    }
}
