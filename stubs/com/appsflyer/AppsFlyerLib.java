// Stand-in for AppsFlyer (ad attribution): logEvent prints the event and keeps it for a test
// to read; nothing is sent anywhere.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    public static final List<String> events = new ArrayList<>();
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void logEvent(Context context, String name, Map<String, Object> values) {
        String line = name + " " + new TreeMap<>(values);
        System.out.println("AppsFlyer <- " + line);
        events.add(line);
    }
}
