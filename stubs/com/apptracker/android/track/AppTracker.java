/*
 * Stand-in for the ad SDK, an ad service that cannot be had here: no network and no ads. It keeps
 * the listener, the framework, whether a session is open, the cached locations and the module
 * shown, calls the listener as a load would, and writes every call to android.util.Log
 * (tag "AppTracker"). Nothing clicks without a user, so onModuleClicked is never called.
 */
package com.apptracker.android.track;

import android.content.Context;
import android.util.Log;

import com.apptracker.android.listener.AppModuleListener;

import java.util.HashSet;
import java.util.Set;

public class AppTracker {

    private static final String TAG = "AppTracker";

    private static AppModuleListener listener;
    private static String framework;
    private static boolean sessionStarted;
    private static final Set<String> cached = new HashSet<String>();
    private static String shown;

    public static void setModuleListener(AppModuleListener moduleListener) {
        Log.i(TAG, "setModuleListener(" + moduleListener + ")");
        listener = moduleListener;
    }

    public static void setFramework(String name) {
        Log.i(TAG, "setFramework(" + name + ")");
        framework = name;
    }

    public static void startSession(Context context, String apiKey, boolean enableAutoRecache) {
        Log.i(TAG, "startSession(" + apiKey + ", " + enableAutoRecache + ") framework=" + framework);
        sessionStarted = true;
    }

    public static void closeSession(Context context, boolean sync) {
        Log.i(TAG, "closeSession(" + sync + ")");
        sessionStarted = false;
        cached.clear();
    }

    public static void loadModuleToCache(Context context, String location) {
        loadModuleToCache(context, location, null);
    }

    public static void loadModuleToCache(Context context, String location, String userData) {
        Log.i(TAG, "loadModuleToCache(" + location + ", " + userData + ")");
        if (!sessionStarted) {
            failed(location);
        } else {
            cached.add(location);
            if (listener != null) {
                listener.onModuleCached(location);
            }
        }
    }

    public static void loadModule(Context context, String location) {
        loadModule(context, location, null);
    }

    public static void loadModule(Context context, String location, String userData) {
        Log.i(TAG, "loadModule(" + location + ", " + userData + ")");
        if (!sessionStarted) {
            failed(location);
        } else {
            shown = location;
            if (listener != null) {
                listener.onModuleLoaded(location);
            }
        }
    }

    private static void failed(String location) {
        if (listener != null) {
            listener.onModuleFailed(location, "no session", false);
        }
    }

    public static boolean isAdReady(String location) {
        boolean ready = cached.contains(location);
        Log.i(TAG, "isAdReady(" + location + ") = " + ready);
        return ready;
    }

    public static void destroyModule() {
        Log.i(TAG, "destroyModule() shown=" + shown);
        if (shown != null) {
            String location = shown;
            shown = null;
            if (listener != null) {
                listener.onModuleClosed(location, false);
            }
        }
    }

    public static void fixAdOrientation(int orientation) {
        Log.i(TAG, "fixAdOrientation(" + orientation + ")");
    }

    public static void setAgeRange(String ageRange) {
        Log.i(TAG, "setAgeRange(" + ageRange + ")");
    }

    public static void setGender(String gender) {
        Log.i(TAG, "setGender(" + gender + ")");
    }
}
