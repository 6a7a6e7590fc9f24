/*
 * Wraps an activity so a game can log a named event with a Bundle of parameters to Firebase
 * Analytics or to Facebook app events. sendEvent makes a fresh wrapper on each call, and nothing
 * is kept between calls.
 */
package vng.com.gtsdk.core.analytic;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends a game's custom events to Firebase Analytics and Facebook app events.
 */
public class GTAnalytics {
    private final Activity activity;

    private GTAnalytics(Activity activity) {
        this.activity = activity;
    }

    public static GTAnalytics sendEvent(Activity activity) {
        return new GTAnalytics(activity);
    }

    public void firebaseCustomEvent(String eventName, Bundle params) {
        FirebaseAnalytics.getInstance(activity).logEvent(eventName, params);
    }

    public void facebookCustomEvent(String eventName, Bundle params) {
        AppEventsLogger.newLogger(activity).logEvent(eventName, params);
    }
}
