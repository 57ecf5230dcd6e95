package com.galneno.library.standard.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Starts the splash, answers its permission request with a grant, and returns where it routes. */
    private String routeAfterGrant() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertNotNull("the splash asks for the storage permission", request);
        shadowOf(splash).getNextStartedActivity(); // the permission request itself
        int[] grants = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
        for (int i = 0; i < 100 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash routes somewhere", next);
        assertEquals("it routes once", null, shadowOf(splash).getNextStartedActivity());
        return next.getComponent().getClassName();
    }

    private void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void onlineWithNothingSavedOpensTheLibrary() throws InterruptedException {
        assertEquals(MainActivity.class.getName(), routeAfterGrant());
    }

    @Test
    public void offlineOpensTheNoConnectionScreen() throws InterruptedException {
        goOffline();
        assertEquals(NoConnectionActivity.class.getName(), routeAfterGrant());
    }

    @Test
    public void offlineReopensMyLibraryWhenItWasTheLastScreen() throws InterruptedException {
        goOffline();
        RuntimeEnvironment.getApplication().getSharedPreferences("LIB", Context.MODE_PRIVATE).edit()
                .putString("lastActivity", DownloadActivity.class.getName()).commit();
        assertEquals(DownloadActivity.class.getName(), routeAfterGrant());
    }
}
