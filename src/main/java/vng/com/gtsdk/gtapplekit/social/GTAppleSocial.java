/*
 * Apple sign-in module for the social manager. login keeps the listener and opens
 * AppleSignInActivity, which later calls onActivityResult here directly. On RESULT_OK the returned
 * URI's signature is recomputed with the configured siak value; when it matches, the listener gets
 * code and clientID. RESULT_CANCELED and a missing URI become onCancel, and 999 becomes a
 * network-error failure. Any other result code produces no callback.
 */
package vng.com.gtsdk.gtapplekit.social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

import org.json.JSONObject;

import vng.com.gtsdk.core.helper.ErrorCode;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.social.SocialListener;
import vng.com.gtsdk.core.social.SocialModule;
import vng.com.gtsdk.gtapplekit.AppleConstants;
import vng.com.gtsdk.gtapplekit.AppleSignInActivity;
import vng.com.gtsdk.gtapplekit.R;

public class GTAppleSocial extends SocialModule {

    /**
     * Prefixed to the signed fields; it must equal the value used to produce the sig parameter, or
     * every login fails the check.
     */
    private String siak;
    /**
     * Replaced on each login and never cleared, so a later result reaches whichever listener was
     * registered last.
     */
    public SocialListener<HashMap<String, Object>> listener;

    public GTAppleSocial(Activity activity, JSONObject setting) {
        siak = setting.optString("siak");
    }

    @Override
    public void login(SocialListener<HashMap<String, Object>> listener) {
        this.listener = listener;

        Activity activity = Utils.getActivity();
        Intent intent = new Intent(activity, AppleSignInActivity.class);
        // No request code is passed. The result comes back when AppleSignInActivity calls
        // onActivityResult on the module registered as "Apple".
        activity.startActivity(intent);
    }

    @Override
    public void logout() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == AppleConstants.REQUEST_CODE)
        {
            if(resultCode == Activity.RESULT_OK) // Login thành công
            {
                Uri uri = data.getData();
                if(uri != null)
                {
                    String success = uri.getQueryParameter("success");
                    String appID = uri.getQueryParameter("appID");
                    String session = uri.getQueryParameter("session");
                    String userID = uri.getQueryParameter("userID");
                    String loginType = uri.getQueryParameter("loginType");
                    String ts = uri.getQueryParameter("ts");
                    String sig = uri.getQueryParameter("sig");

                    // The fields are concatenated with no separators in this fixed order, siak
                    // first, and a missing parameter contributes the text "null". sig must equal
                    // the result of Utils.md5 exactly, since String.equals is case-sensitive.
                    String serverSig = Utils.md5(siak + success + appID + session + userID + loginType + ts);
                    if(!sig.equals(serverSig))
                    {
                        // On a mismatch the listener fails with the Apple wrong-signature code and
                        // returns early, so code and clientID are not passed on.
                        if (listener != null)
                        {
                            String errorCode = ErrorCode.WRONG_SIG_APPLE_LOGIN_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.wrong_sig));
                            listener.onFail(errorCode);
                        }
                        return;
                    }

                    String code = uri.getQueryParameter("code");
                    String clientID = uri.getQueryParameter("clientID");

                    // Only code and clientID reach the listener; the signed fields are used just
                    // for verification.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("code", code);
                    map.put("clientID", clientID);

                    if(listener != null)
                    {
                        listener.onSuccess(map);
                    }
                }
                else { // uri == null
                    if(listener != null)
                    {
                        listener.onCancel();
                    }
                }
            }
            else if(resultCode == Activity.RESULT_CANCELED)
            {
                if(listener != null) listener.onCancel();
            }
            else if(resultCode == 999)
            {
                if(listener != null)
                {
                    String errorCode = ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.networkErrorMessage));
                    listener.onFail(errorCode);
                }
            }
        }
    }
}
