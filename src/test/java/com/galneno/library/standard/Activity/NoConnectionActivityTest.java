/*
 * Tests of the offline screen. A connectivity broadcast with no active network must send an open
 * Search to NoConnectionActivity, but not a destroyed one. The retry button must start
 * MainActivity only once a network is back, the My library button must open DownloadActivity, and
 * pausing must record the screen as lastActivity in the LIB preferences.
 */
package com.galneno.library.standard.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galneno.library.standard.HostSupport;
import com.galneno.library.standard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NoConnectionActivityTest {

    /**
     * Returns the network that was active before the change, so a test can go offline and later
     * restore it.
     */
    private static NetworkInfo setNetwork(NetworkInfo networkInfo) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(networkInfo);
        return before;
    }

    @Test
    public void losingTheConnectionWhileSearchIsOpenOpensTheOfflineScreen() throws Exception {
        Search search = Robolectric.buildActivity(Search.class).setup().get();
        setNetwork(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent next = HostSupport.nextScreen(search);
        assertEquals(NoConnectionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aClosedSearchNoLongerOpensTheOfflineScreen() throws Exception {
        // The activity is destroyed before the network drops, so the broadcast must start nothing
        // from it.
        Search search = Robolectric.buildActivity(Search.class).setup().pause().stop().destroy().get();
        setNetwork(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        HostSupport.idleUntil(() -> false, 500);
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void retryStaysOfflineAndOpensTheLibraryOnline() throws Exception {
        ActivityController<NoConnectionActivity> controller = Robolectric.buildActivity(NoConnectionActivity.class).setup();
        NoConnectionActivity offline = controller.get();
        // connected keeps Robolectric's default network, so the second retry can put it back.
        NetworkInfo connected = setNetwork(null);
        offline.findViewById(R.id.btn_retry).performClick();
        assertNull(shadowOf(offline).getNextStartedActivity());

        setNetwork(connected);
        offline.findViewById(R.id.btn_retry).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());

        offline.findViewById(R.id.btn_my_library).performClick();
        assertEquals(DownloadActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());

        // Pausing the controller drives onPause; the preference is read only after that.
        controller.pause();
        assertEquals(NoConnectionActivity.class.getName(),
                offline.getSharedPreferences("LIB", Context.MODE_PRIVATE).getString("lastActivity", null));
    }
}
