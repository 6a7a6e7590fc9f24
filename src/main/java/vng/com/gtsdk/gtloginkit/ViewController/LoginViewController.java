/*
 * Main login form that sets the user URL and requests the country at construction. When login
 * channels are loaded, it replaces channel 5 with a guest "play now" entry.
 */
package vng.com.gtsdk.gtloginkit.ViewController;

import vng.com.gtsdk.R;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.login.ViewController.BaseLoginViewController;
import vng.com.gtsdk.core.model.LoginInfo;

public class LoginViewController extends BaseLoginViewController {

    public LoginViewController() {
        super(R.layout.gt_login_form);
        Utils.setUserURL("https://pp.example");
        getCountry();
    }

    @Override
    protected void setUpdateLoginChannel(){
        // Nothing is replaced while no channels have been loaded.
        if (s_loginChannels != null) {
            Utils.changeLoginChannel(5, new LoginInfo(5,
                    "GU", "Guest", R.drawable.ic_play, Utils.getString(R.string.playNow),
                    R.drawable.draw_guest_button, "GuestLoginAdapter", R.color.white_text));
        }
    }
}
