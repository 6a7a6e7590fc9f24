// Stand-in for the Facebook SDK's setup: the cache folder it keeps files in (the app's cache dir).
package com.facebook;

import android.content.Context;

import java.io.File;

public class FacebookSdk {
    private static Context context;

    public static void sdkInitialize(Context applicationContext) {
        context = applicationContext;
    }

    public static File getCacheDir() {
        return context.getCacheDir();
    }
}
