/*
 * Loads a URL into the layout's WebView with JavaScript enabled and routes its close button into
 * handleBackPressed, so both ways out first dismiss the controller and then call the listener's
 * onClose.
 */
package vng.com.gtsdk.core.webview.ViewController;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.ViewController;
import vng.com.gtsdk.core.listener.WebViewListener;

/** A web page over the game; the close button or a back press closes it and tells the listener. */
public class WebViewController extends ViewController {
    private final WebViewListener listener;

    public WebViewController(String url, WebViewListener listener) {
        super(R.layout.gt_web_view);
        this.listener = listener;
        WebView webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A WebViewClient keeps followed links inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        view.findViewById(R.id.btnClose).setOnClickListener(v -> handleBackPressed());
    }

    @Override
    public boolean handleBackPressed() {
        GTSDK.shared.dismissController();
        listener.onClose();
        return true;
    }
}
