/*
 * Bridges a Unity game to the AppTracker ad SDK on Android. Most methods post their SDK call to
 * the activity's UI thread and pass the application context. fixAdOrientation and isAdReady
 * instead run directly on the caller's thread. The listener forwards each SDK callback to a Unity
 * object named "AppTrackerAndroid" via UnitySendMessage. It is registered only inside
 * startSession, so no events reach Unity before that call has run.
 */
package com.apptracker.android.unity;

import android.app.Activity;

import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;
import com.unity3d.player.UnityPlayer;

public class AppTrackerUnity
{
    private Activity activity = null;
    /**
     * UnitySendMessage carries one string, so each callback packs its arguments into a
     * colon-separated string, with booleans written as "1" or "0".
     */
    private AppModuleListener listener = new AppModuleListener() {
        @Override
        public void onModuleCached(String locationCode) {
	    UnityPlayer.UnitySendMessage("AppTrackerAndroid", "onModuleCached", locationCode);
	}
	@Override
	public void onModuleClicked(String locationCode) {
	    UnityPlayer.UnitySendMessage("AppTrackerAndroid", "onModuleClicked", locationCode);
	}
	@Override
	public void onModuleClosed(String locationCode, boolean videoShownInQueue) {
	    // For example, location "main" with a video shown sends "main:1".
	    UnityPlayer.UnitySendMessage("AppTrackerAndroid", "onModuleClosed", locationCode + ":" + (videoShownInQueue?"1":"0"));
	}
	@Override
	public void onModuleFailed(String locationCode, String errorMessage, boolean wasCached) {
	    // For example, location "main", error "timeout" and not cached send "main:timeout:0",
	    // which the Unity side splits on ':'.
	    UnityPlayer.UnitySendMessage("AppTrackerAndroid", "onModuleFailed", locationCode + ":" + errorMessage + ":" + (wasCached?"1":"0"));
	}
	@Override
	public void onModuleLoaded(String locationCode) {
	    UnityPlayer.UnitySendMessage("AppTrackerAndroid", "onModuleLoaded", locationCode);
	}
    };

    /**
     * The activity supplies both the UI thread and the application context, so every posting
     * method depends on it being non-null.
     */
    public AppTrackerUnity (Activity activity) {
	this.activity = activity;
    }
    
    public void closeSession(final boolean sync) {
	activity.runOnUiThread(new Runnable() {
		public void run() {
		    AppTracker.closeSession(activity.getApplicationContext(), sync);
		}
	    });
    }

    public void destroyModule() {
	activity.runOnUiThread(new Runnable() {
		public void run() {
		    AppTracker.destroyModule();
		}
	    });
    }

    /**
     * Called directly on the caller's thread, without posting to the UI thread.
     */
    public void fixAdOrientation(int orientation) {
	AppTracker.fixAdOrientation(orientation);
    }

    /**
     * Runs synchronously because a posted Runnable could not hand the boolean back to the caller.
     */
    public boolean isAdReady(String locationCode) {
	return AppTracker.isAdReady(locationCode);
    }

    public void loadModule(final String locationcode) {
	activity.runOnUiThread(new Runnable() {
		public void run() {
		    AppTracker.loadModule(activity.getApplicationContext(), locationcode);
		}
	    });
    }

    public void loadModule(final String locationcode, final String userData) {
	activity.runOnUiThread(new Runnable() {
		public void run() {
		    AppTracker.loadModule(activity.getApplicationContext(), locationcode, userData);
		}
	    });
    }

    public void loadModuleToCache(final String locationcode) {
	activity.runOnUiThread(new Runnable() {
		public void run() {
		    AppTracker.loadModuleToCache(activity.getApplicationContext(), locationcode);
		}
	    });
    }

    public void loadModuleToCache(final String locationcode, final String userData) {
	activity.runOnUiThread(new Runnable() {
		public void run() {
		    AppTracker.loadModuleToCache(activity.getApplicationContext(), locationcode, userData);
		}
	    });
    }

    public void setAgeRange(final String ageRange) {
	activity.runOnUiThread(new Runnable() {
		public void run() {
		    AppTracker.setAgeRange(ageRange);
		}
	    });
    }

    public void setGender(final String gender) {
	activity.runOnUiThread(new Runnable() {
		public void run() {
		    AppTracker.setGender(gender);
		}
	    });
    }

    public void startSession(final String apiKey, final boolean enableAutoRecache) {
	activity.runOnUiThread(new Runnable() {
		public void run() {
		    // The listener and framework are set before startSession so that callbacks raised
		    // during session start already reach Unity.
		    AppTracker.setModuleListener(listener);
		    AppTracker.setFramework("unity");
		    AppTracker.startSession(activity.getApplicationContext(), apiKey, enableAutoRecache);
		}
	    });
    }
}
