package com.galneno.library.standard.widget;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;

import com.galneno.library.standard.Activity.MainActivity;
import com.galneno.library.standard.R;
import com.galneno.library.standard.Util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {

    private static List<Dialog> ratingDialogsAfterAStart() {
        Robolectric.buildActivity(MainActivity.class).setup();
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof RatingDialog).toList();
    }

    @Test
    public void showsOnceTheUseCountPassesTheLimitAndNeverAfterNoThanks() {
        assertEquals("not on an early start", 0, ratingDialogsAfterAStart().size());
        for (int use = 2; use <= 50; use++) {
            SharedPreferencesUtils.increaseUseTime(RuntimeEnvironment.getApplication());
        }
        List<Dialog> shown = ratingDialogsAfterAStart();
        assertEquals("on the 51st use", 1, shown.size());

        shown.get(0).findViewById(R.id.btn_no_thanks).performClick();
        assertEquals("never after no thanks", 1, ratingDialogsAfterAStart().size());
    }

    @Test
    public void showsAfterThirtyOneDaysAndLaterStartsTheWaitAgain() {
        assertEquals(0, ratingDialogsAfterAStart().size());
        RuntimeEnvironment.getApplication().getSharedPreferences("RATE_APP", Context.MODE_PRIVATE).edit()
                .putLong("startDate", System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000 - 60_000).commit();
        List<Dialog> shown = ratingDialogsAfterAStart();
        assertEquals("31 days after the first use", 1, shown.size());

        shown.get(0).findViewById(R.id.btn_later).performClick();
        assertEquals("not again right after later", 1, ratingDialogsAfterAStart().size());
    }
}
