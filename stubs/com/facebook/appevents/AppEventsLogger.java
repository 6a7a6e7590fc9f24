// Stand-in for Facebook app events: logEvent prints the event and keeps it for a test to read.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    public static final List<String> events = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String name, Bundle params) {
        String line = name + " " + params;
        System.out.println("Facebook app events <- " + line);
        events.add(line);
    }
}
