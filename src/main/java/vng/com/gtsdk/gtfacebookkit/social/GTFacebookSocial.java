/*
 * Wraps the Facebook SDK for sign-in and for static calls that read the profile and friends, send
 * game requests and share photos, links or feed posts. Every static call goes through signedIn,
 * which checks that GTSocialManager holds a GTFacebookSocial module, reuses the current access
 * token or signs in first, then runs the call's job. The Facebook callbacks are subclasses of
 * Forward, which passes cancel and error to the caller's SocialListener, while each subclass maps
 * its own success.
 */
package vng.com.gtsdk.gtfacebookkit.social;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import vng.com.gtsdk.GTSocialManager;
import vng.com.gtsdk.core.model.SocialUserInfo;
import vng.com.gtsdk.core.social.SocialListener;
import vng.com.gtsdk.core.social.SocialModule;

/**
 * Facebook sign-in, profile, friends, game requests and shares. Each static call signs in through
 * Facebook first when nobody is signed in, and answers its listener once.
 */
public class GTFacebookSocial extends SocialModule {

    public GTFacebookSocial(Activity activity, JSONObject data) {
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
    }

    @Override
    public void login(final SocialListener<HashMap<String, Object>> listener) {
        // Unlike the static calls, login always opens the Facebook login, even when a token
        // exists, and skips the module check.
        LoginManager.getInstance().logIn(new Forward<AccessToken>(listener) {
            @Override
            public void onSuccess(AccessToken token) {
                HashMap<String, Object> result = new HashMap<>();
                // The result map carries only the Facebook user id, under userID.
                result.put("userID", token.getUserId());
                listener.onSuccess(result);
            }
        });
    }

    @Override
    public void logout() {
        LoginManager.getInstance().logOut();
    }

    public static void getProfile(Activity activity, final SocialListener<SocialUserInfo> listener) {
        // Reads the signed-in user's own node, path me, with no extra parameters.
        signedIn(listener, token -> new GraphRequest(token, "me", null).executeAsync(new Forward<JSONObject>(listener) {
            @Override
            public void onSuccess(JSONObject json) {
                listener.onSuccess(userInfo(json));
            }
        }));
    }

    public static void getFriends(Activity activity, int offset, int count, final SocialListener<SocialUserInfo[]> listener) {
        // The paging values go into the request as offset and limit; e.g. offset 20 with count 10
        // asks for the third page of ten.
        final Bundle parameters = new Bundle();
        parameters.putInt("offset", offset);
        parameters.putInt("limit", count);
        signedIn(listener, token -> new GraphRequest(token, "me/friends", parameters).executeAsync(new Forward<JSONObject>(listener) {
            @Override
            public void onSuccess(JSONObject json) {
                JSONArray data = json.optJSONArray("data");
                // The array keeps the reply's order and length, one SocialUserInfo for each entry
                // in data.
                SocialUserInfo[] friends = new SocialUserInfo[data.length()];
                for (int i = 0; i < friends.length; i++) {
                    friends[i] = userInfo(data.optJSONObject(i));
                }
                listener.onSuccess(friends);
            }
        }));
    }

    public static void inviteFriends(Activity activity, final String message, SocialFriendType type, final SocialListener<String[]> listener) {
        // ALL gives a null filter; the other two are looked up by name, so Filters must have
        // constants APP_USERS and APP_NON_USERS, or valueOf throws IllegalArgumentException before
        // signedIn runs.
        final GameRequestDialog.Filters filter = type == SocialFriendType.ALL ? null : GameRequestDialog.Filters.valueOf(type.name());
        signedIn(listener, token -> GameRequestDialog.show(message, filter, forward(listener)));
    }

    public static void sharePhoto(Activity activity, Bitmap image, String caption, SocialListener<Object> listener) {
        Bundle content = new Bundle();
        // Bitmap is Parcelable, so the image goes into the bundle as it is, under photo.
        content.putParcelable("photo", image);
        content.putString("caption", caption);
        share("photo", content, listener);
    }

    public static void shareLink(Activity activity, String url, String imageUrl, String title, String des, SocialListener<Object> listener) {
        // Arguments are reordered here: this method takes imageUrl before title, while link takes
        // title first; only the mode, link against feed, differs from shareFacebookFeed.
        share("link", link(url, title, imageUrl, des), listener);
    }

    public static void shareFacebookFeed(Activity activity, String url, String title, String imageUrl, String des, SocialListener<Sharer.Result> listener) {
        share("feed", link(url, title, imageUrl, des), listener);
    }

    private static Bundle link(String url, String title, String imageUrl, String des) {
        Bundle content = new Bundle();
        content.putString("link", url);
        content.putString("name", title);
        content.putString("picture", imageUrl);
        content.putString("description", des);
        return content;
    }

    /**
     * The ? super bound lets listeners typed Object or Sharer.Result share this one path.
     */
    private static void share(final String mode, final Bundle content, final SocialListener<? super Sharer.Result> listener) {
        signedIn(listener, token -> ShareDialog.show(mode, content, forward(listener)));
    }

    /**
     * Work to run once an access token is known.
     */
    private interface Job {
        void run(AccessToken token);
    }

    /** Runs job for the signed-in account, signing in through Facebook first when nobody is. */
    private static void signedIn(SocialListener<?> listener, final Job job) {
        // Without a registered module, nothing runs and the listener is not called; only a log
        // line is written.
        if (GTSocialManager.getModule(GTFacebookSocial.class) == null) {
            doNotSupportModule(GTFacebookSocial.class);
            return;
        }
        AccessToken token = AccessToken.getCurrentAccessToken();
        // With a current token, the job runs at once on the caller's thread without opening the
        // login.
        if (token != null) {
            job.run(token);
            return;
        }
        // Otherwise sign in first; a cancel or error reaches the listener through Forward, and the
        // job never runs.
        LoginManager.getInstance().logIn(new Forward<AccessToken>(listener) {
            @Override
            public void onSuccess(AccessToken result) {
                job.run(result);
            }
        });
    }

    /**
     * Passes the result through unchanged, so the listener gets the SDK's own result type.
     */
    private static <T> FacebookCallback<T> forward(final SocialListener<? super T> listener) {
        return new Forward<T>(listener) {
            @Override
            public void onSuccess(T result) {
                listener.onSuccess(result);
            }
        };
    }

    /** Hands a cancel or an error on to the listener. */
    private abstract static class Forward<T> implements FacebookCallback<T> {
        /**
         * Typed with a wildcard because only onCancel and onFail, which do not depend on T, are
         * called on it.
         */
        private final SocialListener<?> to;

        Forward(SocialListener<?> to) {
            this.to = to;
        }

        @Override
        public void onCancel() {
            to.onCancel();
        }

        @Override
        public void onError(Exception error) {
            // Only the message is passed on, and it may be null.
            to.onFail(error.getMessage());
        }
    }

    /**
     * optString gives an empty string for a missing key; e.g. a friend with no email field gets
     * email "" rather than null.
     */
    private static SocialUserInfo userInfo(JSONObject json) {
        SocialUserInfo info = new SocialUserInfo();
        info.userID = json.optString("id");
        info.name = json.optString("name");
        info.email = json.optString("email");
        info.birthday = json.optString("birthday");
        info.gender = json.optString("gender");
        info.avatarImageURL = json.optString("picture");
        return info;
    }
}
