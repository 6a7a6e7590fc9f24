/*
 * Runs the game's login in two stages around one shared listener. login stores the game's
 * listener. It then either refreshes a saved user's session through the adapter that the user's
 * type maps to, or opens the SDK screen with the login form. Both routes report to loginListener.
 * On success, loginListener ends the flow at once and hands the game the saved user, or, when
 * ExtManager holds extra info, presents the update-info form wired back to itself. gameListener is
 * static, so a second login replaces the first login's listener.
 */
package vng.com.gtsdk;

import android.app.Activity;
import android.widget.EditText;

import vng.com.gtsdk.core.MainActivity;
import vng.com.gtsdk.core.ViewController;
import vng.com.gtsdk.core.forgot.adapter.EmailForgotPasswordAdapter;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.login.adapter.LoginAdapter;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.ExtManager;
import vng.com.gtsdk.core.model.LoginInfo;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.social.SocialModule;
import vng.com.gtsdk.core.update.ViewController.UpdateGuestViewController;
import vng.com.gtsdk.gtloginkit.ViewController.LoginViewController;
import vng.com.gtsdk.login.adapter.CiamModule;

/**
 * The login a game starts: a saved user resumes through its channel's adapter, else the login
 * screen opens. After the login, the update-info form when the server asks for it.
 */
public class GTLoginManager {
    /**
     * Set by login and read by loginListener and showProtectGuestForm, so login must run before
     * either of them reports.
     */
    private static LoginListener gameListener;

    private static final LoginListener loginListener = new LoginListener() {
        @Override
        public void onSuccess(UserInfo userInfo) {
            GTSDK.shared.hideHud();
            // Null or empty extra info means nothing is left to ask, so the flow ends here.
            if (ExtManager.shared.extInfo == null || ExtManager.shared.extInfo.isEmpty()) {
                showProtectGuestForm(false);
                return;
            }
            MainActivity.show(Utils.getActivity(), new MainActivity.MainActivityStatus() {
                @Override
                public void onReady() {
                    // The form reports to loginListener too, so its success comes back to the
                    // check above. The form opens again for as long as extInfo stays non-empty.
                    UpdateGuestViewController form = new UpdateGuestViewController(R.layout.gt_update_info_form);
                    form.listener = loginListener;
                    GTSDK.shared.presentController(form);
                }
            });
        }

        @Override
        public void onFail(Error error) {
            // The SDK's screen closes before the game hears of the failure.
            GTSDK.shared.close();
            gameListener.onFail(error);
        }
    };

    public static void login(Activity activity, LoginListener listener) {
        gameListener = listener;
        UserInfo userInfo = GTSDK.currentUserInfo();
        if (userInfo != null) {
            // A saved user skips the screen: its type picks the LoginInfo whose adapter refreshes
            // the session and then reports to loginListener.
            LoginAdapter.named(LoginInfo.forType(userInfo.type).adapter).updateSession(userInfo, loginListener);
            return;
        }
        MainActivity.show(activity, new MainActivity.MainActivityStatus() {
            @Override
            public void onReady() {
                LoginViewController controller = new LoginViewController();
                controller.listener = loginListener;
                GTSDK.shared.presentController(controller);
            }
        });
    }

    /** Ends the login: the SDK's screen closes and the game gets the saved user. */
    public static void showProtectGuestForm(boolean updated) {
        // Clearing extInfo first means that any later success on loginListener also ends the flow
        // instead of reopening the form.
        ExtManager.shared.extInfo = null;
        GTSDK.shared.close();
        gameListener.onSuccess(GTSDK.currentUserInfo());
    }

    public static void logout(Activity activity, boolean fromUser) {
        UserInfo userInfo = GTSDK.currentUserInfo();
        // Users of type 9 also sign out of the CIAM module, before the social kit and the saved
        // user are dropped.
        if (userInfo != null && userInfo.type == 9) {
            CiamModule.getInstance(activity).logout(activity);
        }
        // The social kit is looked up by the name that the user's type maps to. With no saved
        // user, or no kit of that name, this step is skipped.
        SocialModule kit = userInfo == null ? null : GTSocialManager.shared.getModule(LoginInfo.forType(userInfo.type).name);
        if (kit != null) kit.logout();
        // The saved user is removed last, after each module has signed out, because the steps
        // above read its type.
        UserInfo.remove();
    }

    /** The form that asks for the email to send a password reset to, through adapter. */
    public static void showForgotPasswordForm(final EmailForgotPasswordAdapter adapter) {
        ViewController form = new ViewController(R.layout.gt_forgot_password_form) {
        };
        form.allowBackButton = true;
        final EditText txtEmail = form.view.findViewById(R.id.txtEmail);
        txtEmail.setHint(R.string.enterEmail);
        form.view.findViewById(R.id.btnBack).setOnClickListener(v -> GTSDK.shared.dismissController());
        // The email is trimmed before it reaches the adapter, which does the sending. Back
        // dismisses the form through GTSDK.
        form.view.findViewById(R.id.btnSend).setOnClickListener(v -> adapter.send(txtEmail.getText().toString().trim()));
        GTSDK.shared.presentController(form);
    }
}
