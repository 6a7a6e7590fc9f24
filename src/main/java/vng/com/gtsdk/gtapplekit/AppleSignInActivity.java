/*
 * Hosts the Apple login page in a WebView and reports each outcome by calling onActivityResult,
 * with AppleConstants.REQUEST_CODE, on the social module registered as "Apple". http and https
 * pages load inside the WebView. Any other scheme is handed to the system as ACTION_VIEW for a
 * result, and that result is forwarded unchanged. Load errors, a page that finishes on the
 * starting address, and the back button become code 999 or RESULT_CANCELED. Each reporting path
 * also finishes the activity.
 */
package vng.com.gtsdk.gtapplekit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.GTSocialManager;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.gtapplekit.social.GTAppleSocial;

public class AppleSignInActivity extends FragmentActivity {

    /**
     * Every outcome is delivered through this module's onActivityResult, not through setResult,
     * because GTAppleSocial opens this activity with a plain startActivity.
     */
    private final GTAppleSocial appleSocial = (GTAppleSocial)GTSocialManager.shared.getModule("Apple");
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gt_apple_login_activity);

        String param = "gameID=" + GTSDK.shared.gameInfo.gameID + "&mapID=sdk-apple&timestamp=" + Utils.getTimeStamp();
        // The address is kept final so that onPageFinished can compare the current page against
        // this exact string.
        final String authenUrl = "https://login.vendor.example/oauth/apple?" + param;

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearCache(true);
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Utils.printLog("----- webview onPageFinished");
                Utils.printLog("----- webview URL: " + view.getUrl());

                // Finishing on the starting address means the page was not redirected anywhere,
                // and this is reported as 999 (a network error in GTAppleSocial). After a redirect
                // to another address, a finished load sends no report.
                if(view.getUrl().equals(authenUrl))
                {
                    appleSocial.onActivityResult(AppleConstants.REQUEST_CODE, 999, null);
                    finish();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Utils.printLog("----- webview onPageStarted");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Utils.printLog("----- webview onReceivedError");
                handleError(error.getErrorCode());
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Utils.printLog("----- webview onReceivedHttpError");
                handleError(errorResponse.getStatusCode());
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Utils.printLog("----- webview onReceivedError");
                handleError(errorCode);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https itself. A URL with any
                // other scheme is opened by whatever handles it, and its result returns to
                // onActivityResult below.
                if (URLUtil.isNetworkUrl(url)) return false;
                final Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                startActivityForResult(intent, AppleConstants.REQUEST_CODE);
                return true;
            }
        });

        webView.loadUrl(authenUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with other request codes are ignored and leave the activity open.
        if(requestCode == AppleConstants.REQUEST_CODE)
        {
            appleSocial.onActivityResult(requestCode, resultCode, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first. The cancel is then reported so that the waiting
        // listener receives onCancel.
        super.onBackPressed();
        appleSocial.onActivityResult(AppleConstants.REQUEST_CODE, RESULT_CANCELED, null);
    }

    // === network status
    private void handleError(int errorCode)
    {
        // On newer Android a main-frame error reaches both onReceivedError overloads; it is
        // handled once.
        if(errorCode < 100 && !isFinishing())
        {
            // WebView load errors are negative codes (for example -2 when the host lookup fails),
            // while HTTP statuses are 100 or above. Only transport failures pass the < 100 test,
            // so a 404 page simply stays on screen.
            appleSocial.onActivityResult(AppleConstants.REQUEST_CODE, 999, null);
            finish();
        }
    }
}
