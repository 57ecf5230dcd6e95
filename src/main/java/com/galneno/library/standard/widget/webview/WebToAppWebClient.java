/*
 * Forwards the web view's page start, page finish and main-frame errors to the listener held by
 * the AdvancedWebView, each after WebViewClient's own handling has run. It also offers a
 * connectivity check that can warn the user with a toast.
 */
package com.galneno.library.standard.widget.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.galneno.library.standard.Fragment.WebFragment;
import com.galneno.library.standard.Util.Method;
import com.galneno.library.standard.widget.AdvancedWebView;

/**
 * Hands the web view's page start, finish and error to its listener.
 */
public class WebToAppWebClient extends WebViewClient {

    private final WebFragment fragment;
    private final AdvancedWebView browser;

    public WebToAppWebClient(WebFragment fragment, AdvancedWebView browser) {
        this.fragment = fragment;
        this.browser = browser;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        browser.getListener().onPageStarted(url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        browser.getListener().onPageFinished(url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Errors from subresources such as images or scripts are dropped, so onPageError hears
        // only of a failure of the page itself.
        if (request.isForMainFrame()) {
            // getDescription returns a CharSequence, and String.valueOf turns it into the String
            // the listener takes.
            browser.getListener().onPageError(error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
        }
    }

    /** Whether the page can be loaded now; offline, with showMessage, the user is told so. */
    public boolean hasConnectivity(String url, boolean showMessage) {
        boolean connected = Method.isNetworkAvailable(fragment.getActivity());
        // connected is returned either way; showMessage only decides whether an offline result is
        // also shown as a short toast from the fragment's activity.
        if (!connected && showMessage) {
            Toast.makeText(fragment.getActivity(), "⚠ عفوًا لم نتمكّن من الاتصال بالانترنت ، برجاء المحاولة لاحقًا ⚠", Toast.LENGTH_SHORT).show();
        }
        return connected;
    }
}
