package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Unity engine's player, which is not rebuilt here: it holds the game's activity
 * where the SDK looks for it, and records and prints each message sent to the game.
 */
public class UnityPlayer {
    public static Activity currentActivity;
    /** Each message: game object, method, message. */
    public static final List<String[]> messages = new CopyOnWriteArrayList<>();

    public UnityPlayer(Activity activity) {
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        messages.add(new String[]{gameObject, methodName, message});
        System.out.println("[unity] " + gameObject + "." + methodName + "(" + message + ")");
    }
}
