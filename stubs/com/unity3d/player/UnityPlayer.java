// Stand-in for Unity's UnityPlayer (the Unity engine is not to be had here): it holds the game's
// activity and logs each message that the plugin sends to the game, instead of handing it to a
// game object's method.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", "UnitySendMessage to " + gameObject + "." + method + ": " + message);
    }
}
