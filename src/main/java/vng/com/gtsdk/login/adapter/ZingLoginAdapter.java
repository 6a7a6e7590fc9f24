/*
 * Zing channel of AccountLoginAdapter: user type 1, path segment zing, name saved under
 * ZingUserName; the form's login posts loginUser.
 */
package vng.com.gtsdk.login.adapter;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.gtzingkit.ViewController.ZingLoginViewController;

/** Signs in with a Zing account and password. */
public class ZingLoginAdapter extends AccountLoginAdapter implements ZingLoginViewController.ZingLoginViewControllerListener {

    public ZingLoginAdapter() {
        super(1, "zing", "ZingUserName");
    }

    @Override
    public void create(LoginListener listener) {
        super.create(listener);
        // Shows the Zing form, then hides the hud; the form's login triggers the post.
        GTSDK.shared.presentController(new ZingLoginViewController(this));
        GTSDK.shared.hideHud();
    }

    @Override
    public void login(String account, String password) {
        signIn("loginUser", account, password);
    }
}
