/*
 * Stand-in for the ads SDK's banner view (the SDK is not served here): a plain, empty view.
 * loadAd serves no ad, so the banner stays empty and takes no room.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        setVisibility(GONE);
    }
}
