package com.galneno.library.standard.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.galneno.library.standard.HostSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Starts the splash, answers its permission request with a grant, and returns where it routes. */
    private String routeAfterGrant() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HostSupport.grantPermissions(splash);
        Intent next = HostSupport.nextScreen(splash);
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
