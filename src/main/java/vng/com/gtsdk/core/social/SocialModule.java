package vng.com.gtsdk.core.social;

import android.content.Intent;

import java.util.HashMap;

import vng.com.gtsdk.core.helper.Utils;

/**
 * The base of the social kits that GTSocialManager creates from the settings.
 */
public abstract class SocialModule {

    /** Whom an invite goes to. Unity sends the ordinal. */
    public enum SocialFriendType {
        ALL, APP_USERS, APP_NON_USERS
    }

    public abstract void login(SocialListener<HashMap<String, Object>> listener);

    public abstract void logout();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public static void doNotSupportModule(Class<?> moduleClass) {
        Utils.printLog(moduleClass.getSimpleName() + " is not in the settings: not supported");
    }
}
