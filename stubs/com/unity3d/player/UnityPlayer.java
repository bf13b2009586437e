/*
 * Stand-in for Unity's player, which cannot be had here. Unity would hand each message to the
 * named GameObject; this one writes it to android.util.Log (tag "UnityPlayer"), one line each.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }
}
