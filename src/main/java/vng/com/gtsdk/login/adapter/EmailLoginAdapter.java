/*
 * Email channel of AccountLoginAdapter: user type 6, path segment email, name saved under Email;
 * the email form's login and register map to loginUser and createUser.
 */
package vng.com.gtsdk.login.adapter;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.gtloginkit.ViewController.EmailLoginViewController;

/** Signs in or registers with an email and password. */
public class EmailLoginAdapter extends AccountLoginAdapter implements EmailLoginViewController.EmailLoginViewControllerListener {

    public EmailLoginAdapter() {
        super(6, "email", "Email");
    }

    @Override
    public void create(LoginListener listener) {
        super.create(listener);
        // The form is shown before the hud is hidden; nothing is posted until the player submits.
        GTSDK.shared.presentController(new EmailLoginViewController(this));
        GTSDK.shared.hideHud();
    }

    @Override
    public void login(String email, String pass) {
        signIn("loginUser", email, pass);
    }

    @Override
    public void register(String email, String pass) {
        signIn("createUser", email, pass);
    }
}
