/*
 * Stand-in for the ads SDK's interstitial (the SDK is not served here): it serves no ad, so every
 * load fails with a message and nothing is ever shown.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        callback.onAdFailedToLoad(new LoadAdError("No ad to show: this build has no ads service (" + adUnitId + ")"));
    }

    public abstract void show(Activity activity);
}
