/*
 * Puts a page's full-screen view in place of the web view and sends upload requests to the
 * browser's file picker. onShowCustomView and onHideCustomView share customView and
 * customViewCallback. A non-null customView marks full-screen as active, so a show must come
 * before its hide, and a hide with nothing shown does nothing. File choosing is declined while the
 * fragment is not added.
 */
package com.galneno.library.standard.widget.webview;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.galneno.library.standard.Fragment.WebFragment;
import com.galneno.library.standard.widget.AdvancedWebView;

/**
 * Shows a page's full-screen view (a video) over the web screen's layout, and opens the file
 * picker for a page's upload field.
 */
public class WebToAppChromeClient extends WebChromeClient {

    private final WebFragment fragment;
    private final RelativeLayout layout;
    private final AdvancedWebView browser;
    private final Activity activity;
    /**
     * Set by onShowCustomView and cleared by onHideCustomView; while it is non-null,
     * customViewCallback belongs to the same view.
     */
    private View customView;
    private CustomViewCallback customViewCallback;

    public WebToAppChromeClient(WebFragment fragment, RelativeLayout layout, AdvancedWebView browser, Activity activity) {
        this.fragment = fragment;
        this.layout = layout;
        this.browser = browser;
        this.activity = activity;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second full-screen request while one is showing is refused at once by telling its own
        // callback it is hidden, so at most one custom view is in the layout.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        browser.setVisibility(View.GONE);
        layout.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        layout.removeView(customView);
        customView = null;
        browser.setVisibility(View.VISIBLE);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // The callback is told last, after the view is removed and the web view and system bars
        // are restored; customView is already null, so a repeated hide returns early.
        customViewCallback.onCustomViewHidden();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning false tells WebView that no chooser was opened; the && skips openFileChooser
        // entirely while the fragment is detached.
        return fragment.isAdded() && browser.openFileChooser(filePathCallback, fileChooserParams);
    }
}
