/*
 * Stand-in for the ad SDK's listener type, which cannot be had here: the callbacks that
 * AppTrackerUnity overrides.
 */
package com.apptracker.android.listener;

public interface AppModuleListener {

    void onModuleCached(String locationCode);

    void onModuleClicked(String locationCode);

    void onModuleClosed(String locationCode, boolean videoShownInQueue);

    void onModuleFailed(String locationCode, String errorMessage, boolean wasCached);

    void onModuleLoaded(String locationCode);
}
