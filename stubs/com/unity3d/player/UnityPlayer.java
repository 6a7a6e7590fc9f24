// Stand-in for the Unity player (the host engine): the game's current activity, and
// UnitySendMessage, which prints each message on a line and keeps it for a test to read.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + " " + message;
        System.out.println("Unity <- " + line);
        synchronized (messages) {
            messages.add(line);
        }
    }
}
