/*
 * Turns an incoming deep-link URI into an activity result. When its success query parameter reads
 * 0, the nine login parameters are copied into a fresh URI and returned with RESULT_OK. Any other
 * success value gives RESULT_CANCELED, and a launch without a URI gives result code 999. The
 * activity finishes in every branch and never sets a layout.
 */
package vng.com.gtsdk.gtapplekit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class AppleCallbackActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getData();
        if(uri != null)
        {
            Intent intent = new Intent();

            int success;
            try {
                // Integer.parseInt throws NumberFormatException both for a missing (null)
                // parameter and for text like "abc", so both cases fall to -1 and end as
                // RESULT_CANCELED.
                success = Integer.parseInt(uri.getQueryParameter("success"));
            } catch (NumberFormatException e) {
                success = -1;
            }
            if(success == 0)
            {
                String code = uri.getQueryParameter("code");
                String clientID = uri.getQueryParameter("clientID");
                // The raw string is forwarded rather than the parsed int, so a value such as "00"
                // (which parses to 0) reaches the signature check in GTAppleSocial exactly as it
                // arrived.
                String successParam = uri.getQueryParameter("success");
                String appID = uri.getQueryParameter("appID");
                String session = uri.getQueryParameter("session");
                String userID = uri.getQueryParameter("userID");
                String loginType = uri.getQueryParameter("loginType");
                String ts = uri.getQueryParameter("ts");
                String sig = uri.getQueryParameter("sig");

                // Only the query part matters here: the builder gets no scheme or host, and the
                // receiver reads the values back with getQueryParameter.
                Uri.Builder builder = new Uri.Builder();
                builder.appendQueryParameter("code", code);
                builder.appendQueryParameter("clientID", clientID);
                builder.appendQueryParameter("success", successParam);
                builder.appendQueryParameter("appID", appID);
                builder.appendQueryParameter("session", session);
                builder.appendQueryParameter("userID", userID);
                builder.appendQueryParameter("loginType", loginType);
                builder.appendQueryParameter("ts", ts);
                builder.appendQueryParameter("sig", sig);

                intent.setData(builder.build());

                setResult(RESULT_OK, intent);
                finish();
            }
            else {
                setResult(RESULT_CANCELED, null);
                finish();
            }
        }
        else {
            // GTAppleSocial treats result code 999 as a network error rather than a cancel.
            setResult(999);
            finish();
        }
    }
}
