/*
 * Extends WebView so a host fragment can set a Listener, a GestureDetector and itself as the
 * launcher of the file picker. A page's upload request goes through openFileChooser, which holds
 * the page's callback and starts the system picker from the fragment. The fragment must pass its
 * onActivityResult on so the picked files reach the page.
 */
package com.galneno.library.standard.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

/**
 * A WebView that reports its pages to a Listener, lets a GestureDetector see its touches and hands
 * a file picked for an upload field back to the page.
 */
public class AdvancedWebView extends WebView {

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);

        void onExternalPageRequest(String url);
    }

    /**
     * Marks the picker's result so onActivityResult can tell it apart from other results the
     * fragment receives.
     */
    public static final int REQUEST_CODE_FILE_PICKER = 51426;

    private Listener listener;
    private Fragment fragment;
    private GestureDetector gestureDetector;
    private ValueCallback<Uri[]> fileUploadCallback;

    public AdvancedWebView(Context context) {
        super(context);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Fragment fragment, Listener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    public void setGeolocationEnabled(boolean enabled) {
        getSettings().setGeolocationEnabled(enabled);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector only observes; the event still goes to WebView, so scrolling and taps on
        // the page keep working.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /** Opens the picker for a page's file field; the choice comes back through onActivityResult. */
    public boolean openFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        // Returning false tells the WebView the request was not handled, since there is no
        // fragment to start the picker from.
        if (fragment == null) {
            return false;
        }
        if (fileUploadCallback != null) {
            // A pending callback from an earlier request is answered with null, cancelling it,
            // since the WebView waits on each callback it hands out.
            fileUploadCallback.onReceiveValue(null);
        }
        fileUploadCallback = callback;
        fragment.startActivityForResult(params.createIntent(), REQUEST_CODE_FILE_PICKER);
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE_FILE_PICKER && fileUploadCallback != null) {
            // parseResult gives null when the picker was cancelled, which the page takes as no
            // file chosen.
            fileUploadCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            // Cleared so a later result with the same code is not sent to a callback already used.
            fileUploadCallback = null;
        }
    }

    public void onDestroy() {
        stopLoading();
        destroy();
    }
}
