/*
 * Holds each login channel's display data and adapter name, and builds the six channels the SDK
 * knows, in a fixed order with types 5, 9, 6, 1, 3 and 7. forType looks up a type among them for
 * the type numbers the server returns. The titles come from Utils.getString, so Utils must hold an
 * activity before either method runs.
 */
package vng.com.gtsdk.core.model;

import java.util.Arrays;
import java.util.List;

import vng.com.gtsdk.R;
import vng.com.gtsdk.core.helper.Utils;

/**
 * A login channel: its type (UserInfo.type), code, art, title and the adapter
 * (vng.com.gtsdk.login.adapter.<adapter>) that its button starts.
 */
public class LoginInfo {
    /**
     * Compared with the server's channel numbers and with the type given to
     * Utils.changeLoginChannel.
     */
    public int type;
    public String code;
    public String name;
    public int icon;
    public String title;
    public int background;
    public String adapter;
    public int textColor;

    public LoginInfo(int type, String code, String name, int icon, String title, int background, String adapter, int textColor) {
        this.type = type;
        this.code = code;
        this.name = name;
        this.icon = icon;
        this.title = title;
        this.background = background;
        this.adapter = adapter;
        this.textColor = textColor;
    }

    /** The channels the SDK knows, one a line. */
    public static List<LoginInfo> known() {
        // Builds a new fixed-size list on each call, with the titles read at that moment.
        return Arrays.asList(
                new LoginInfo(5, "GU", "Guest", R.drawable.ic_play, Utils.getString(R.string.guest), R.drawable.draw_guest_button, "GuestLoginAdapter", R.color.white_text),
                new LoginInfo(9, "CI", "CIAM", R.drawable.ic_ciam, Utils.getString(R.string.ciam), R.drawable.draw_ciam_button, "CiamLoginAdapter", R.color.white_text),
                new LoginInfo(6, "EM", "Email", R.drawable.ic_email, Utils.getString(R.string.enterEmail), R.drawable.draw_email_button, "EmailLoginAdapter", R.color.white_text),
                new LoginInfo(1, "ZG", "Zing", R.drawable.ic_zing, Utils.getString(R.string.zing), R.drawable.draw_zing_button, "ZingLoginAdapter", R.color.white_text),
                new LoginInfo(3, "GG", "Google", R.drawable.ic_google, Utils.getString(R.string.google), R.drawable.draw_google_button, "GoogleLoginAdapter", R.color.white_text),
                new LoginInfo(7, "AP", "Apple", R.drawable.ic_apple, Utils.getString(R.string.apple), R.drawable.draw_apple_button, "AppleLoginAdapter", R.color.white_text)
        );
    }

    /** The known channel of the type, or null. */
    public static LoginInfo forType(int type) {
        // Scans the list in order and returns the first match, which is the only one because the
        // six types differ; e.g. 6 gives the email channel and 2 gives null.
        for (LoginInfo info : known()) {
            if (info.type == type) return info;
        }
        return null;
    }
}
