/*
 * Shares an image to Instagram through Android send intents, as a social module whose login,
 * logout and activity-result hooks do nothing. Each public static entry point looks up the
 * registered module instance through GTSocialManager, stores the caller's activity in Utils, and
 * waits for MainActivity to report ready before calling the matching private instance method. If
 * no instance is registered, it reports the module as unsupported instead. Each instance method
 * shows the hub, checks that the Instagram package is installed, and either launches a chooser or
 * fails with a localized message, closing the SDK UI in both branches.
 */
package vng.com.gtsdk.gtinstagramkit.social;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.HashMap;

import org.json.JSONObject;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.GTSocialManager;
import vng.com.gtsdk.core.MainActivity;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.social.SocialListener;
import vng.com.gtsdk.core.social.SocialModule;
import vng.com.gtsdk.gtinstagramkit.R;

public class GTInstagramSocial extends SocialModule {

    /**
     * The arguments are not used, so an instance carries no state of its own.
     */
    public GTInstagramSocial(Activity activity, JSONObject data) {
    }

    @Override
    public void login(SocialListener<HashMap<String, Object>> listener) {

    }

    @Override
    public void logout() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public static void sharePhotoToFeed(final Activity activity, final Uri imageURI, final SocialListener<String> listener) {
        // A null result means this module was not registered, which leads to the unsupported
        // branch below.
        final SocialModule social = GTSocialManager.getModule(GTInstagramSocial.class);
        if (social != null) {
            Utils.setActivity(activity);
            // The share runs only in onReady, so the instance method's Utils.getActivity() returns
            // the activity stored just above.
            MainActivity.show(activity, new MainActivity.MainActivityStatus() {
                @Override
                public void onReady() {
                    ((GTInstagramSocial) social).sharePhotoToFeed(imageURI, listener);
                }
            });
        }
        else
            doNotSupportModule(GTInstagramSocial.class);
    }

    private void sharePhotoToFeed(Uri imageURI, SocialListener<String> listener) {
        GTSDK.shared.showHub();
        if (isPackageInstalled("com.instagram.android")) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageURI);
            // No package is set on this intent, so the chooser can list any app that accepts
            // images, not only Instagram.
            Utils.getActivity().startActivity(Intent.createChooser(shareIntent, "Share to"));
            // Success, with an empty string, is reported as soon as the chooser starts, not when
            // the user finishes sharing.
            listener.onSuccess("");
            GTSDK.shared.close();

        } else {
            listener.onFail(Utils.getString(R.string.instagramInstallMessage));
            GTSDK.shared.close();
        }
    }
    public static void sharePhotoToStory(final Activity activity, final Uri imageURI, final SocialListener<String> listener) {
        final SocialModule social = GTSocialManager.getModule(GTInstagramSocial.class);
        if (social != null) {
            Utils.setActivity(activity);
            MainActivity.show(activity, new MainActivity.MainActivityStatus() {
                @Override
                public void onReady() {
                    ((GTInstagramSocial) social).sharePhotoToStory(imageURI, listener);
                }
            });
        }
        else
            doNotSupportModule(GTInstagramSocial.class);
    }

    private void sharePhotoToStory(Uri imageURI, SocialListener<String> listener) {
        GTSDK.shared.showHub();
        if (isPackageInstalled("com.instagram.android")) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageURI);
            // Restricting the intent to the Instagram package limits the chooser to Instagram's
            // activities.
            shareIntent.setPackage("com.instagram.android");

            Intent intentChooser = Intent.createChooser(shareIntent, "Share");
            intentChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntent);

            Utils.getActivity().startActivity(intentChooser);
            listener.onSuccess("");
            GTSDK.shared.close();
        } else {
            listener.onFail(Utils.getString(R.string.instagramInstallMessage));
            GTSDK.shared.close();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, and that exception is
     * what maps to false.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = Utils.getActivity().getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
