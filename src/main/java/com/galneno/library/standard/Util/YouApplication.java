package com.galneno.library.standard.Util;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galneno.library.standard.Activity.Search;

/**
 * The application: tells the screens, by a local broadcast, when the connection comes or goes.
 */
public class YouApplication extends Application {

    /** The page a push message asks to open; nothing delivers pushes, so it stays null. */
    private String pushUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.example.network.NetworkAvailable")
                        .putExtra(Search.IS_NETWORK_AVAILABLE, networkInfo != null && networkInfo.isConnected()));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public String getPushUrl() {
        return pushUrl;
    }
}
