/*
 * Fetches, with a signed request, the channel types the game's server opens for this device,
 * country and language. It turns each type into a known LoginInfo and keeps the result in the
 * static s_loginChannels list, which Utils.changeLoginChannel also edits. A subclass calls
 * getCountry, gets a chance to edit the list in setUpdateLoginChannel, and then one button per
 * channel is added to layoutChannels.
 */
package vng.com.gtsdk.core.login.ViewController;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.ViewController;
import vng.com.gtsdk.core.helper.ErrorCode;
import vng.com.gtsdk.core.helper.RequestSigner;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.login.adapter.LoginAdapter;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.LoginInfo;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.network.RequestListener;

/**
 * The login screen: a button for each known channel that the game's server opens in the player's
 * country. A click starts the channel's adapter with listener.
 */
public abstract class BaseLoginViewController extends ViewController {
    /**
     * Static and replaced on each successful fetch, so every login screen sees the channels of the
     * last fetch.
     */
    public static ArrayList<LoginInfo> s_loginChannels;
    public LoginListener listener;

    public BaseLoginViewController(int layout) {
        super(layout);
    }

    /** Lets a login screen change the channels before they are laid out (Utils.changeLoginChannel). */
    protected abstract void setUpdateLoginChannel();

    protected void getCountry() {
        // Only gameID, deviceID and timestamp are signed; country and lang are added afterwards.
        HashMap<String, String> params = RequestSigner.signedParams("deviceID", Utils.getDeviceID());
        params.put("country", Locale.getDefault().getCountry());
        params.put("lang", Utils.getCsLanguage());
        Request.post(Utils.getUserURL() + "/api/login/getCountry", params, new RequestListener() {
            @Override
            public void success(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                // A reply without data shows the server's message and leaves the channels as they
                // were.
                if (data == null) {
                    Utils.showAlert(json.optString("message"));
                    return;
                }
                GTSDK.shared.gameInfo.country.country_login = data.optString("country_login");
                JSONArray open = data.optJSONArray("channels");
                s_loginChannels = new ArrayList<>();
                for (int i = 0; i < open.length(); i++) {
                    // Type numbers absent from LoginInfo.known are skipped and the rest keep the
                    // server's order, e.g. [3, 42, 5] gives Google, then Guest.
                    LoginInfo info = LoginInfo.forType(open.optInt(i));
                    if (info != null) s_loginChannels.add(info);
                }
                // Runs before the buttons are made, so its changes appear in them.
                setUpdateLoginChannel();
                showChannels();
            }

            @Override
            public void fail(Error error) {
                Utils.showAlert(ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.networkErrorMessage)));
            }
        });
    }

    private void showChannels() {
        LinearLayout layout = view.findViewById(R.id.layoutChannels);
        for (final LoginInfo info : s_loginChannels) {
            Button button = new Button(Utils.getActivity());
            button.setText(info.title);
            button.setTextColor(Utils.getActivity().getResources().getColor(info.textColor));
            button.setBackgroundResource(info.background);
            button.setCompoundDrawablesWithIntrinsicBounds(info.icon, 0, 0, 0);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GTSDK.shared.showHub();
                    // named loads the adapter class by its name and throws IllegalStateException
                    // when the class is missing.
                    LoginAdapter.named(info.adapter).create(listener);
                }
            });
            layout.addView(button);
        }
    }
}
