/*
 * Shows a dialog asking the user to rate the app once stored counters say it is due. Each
 * construction adds one use, then shows the dialog if canShowDialog is set and any trigger holds:
 * the stored flag, a use count above useUntilPrompt, or more than dayUntilPrompt days since the
 * stored start date. The three buttons write back to the same preferences, so their choices decide
 * whether later constructions prompt again.
 */
package com.galneno.library.standard.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.galneno.library.standard.R;
import com.galneno.library.standard.Util.SharedPreferencesUtils;

import java.util.Date;

public class RatingDialog extends Dialog {
    private Activity activity;
    private int useUntilPrompt = 50;
    private int dayUntilPrompt = 30;

    public RatingDialog(Activity context) {
        super(context);
        this.activity = context;
        // The use is counted before the check, so the construction that pushes the count to 51
        // already exceeds 50.
        SharedPreferencesUtils.increaseUseTime(context);
        if (shouldShowDialog(context)) {
            show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set up view
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_rating);
        // Runs once the layout is set, since the buttons are looked up in the content view.
        setUp();
    }

    public void setUp() {
        Button laterBtn = findViewById(R.id.btn_later);
        Button noThanks = findViewById(R.id.btn_no_thanks);
        Button rateNow = findViewById(R.id.btn_rate_now);

        laterBtn.setShadowLayer(2, 1, 1, Color.BLACK);
        noThanks.setShadowLayer(2, 1, 1, Color.BLACK);
        rateNow.setShadowLayer(2, 1, 1, Color.WHITE);

        // Unlike the other two buttons, this does not set canShowDialog or shouldShowDialog to
        // false.
        laterBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferencesUtils.resetPromptRateApp(v.getContext());
                dismiss();
            }
        });

        noThanks.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferencesUtils.setCanShowDialog(v.getContext(), false);
                SharedPreferencesUtils.setShouldShowDialog(v.getContext(), false);
                dismiss();
            }
        });

        rateNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferencesUtils.setCanShowDialog(v.getContext(), false);
                SharedPreferencesUtils.setShouldShowDialog(v.getContext(), false);
                openPlayStore();
                dismiss();
            }
        });
    }

    private void openPlayStore() {
        final String appPackageName = activity.getPackageName();
        // The market scheme needs a store app to handle it; without one, startActivity throws and
        // the web address is used instead.
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            uri = Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    private boolean shouldShowDialog(Activity context) {
        // Short-circuit order matters: isFirstLaunch stores a start date before isOverDay reads
        // it, so a zero date is never measured from the epoch.
        return SharedPreferencesUtils.canShowDialog(context) && (isFirstLaunch(context) || SharedPreferencesUtils.shouldShowDialog(context) || isOverUseTime(context) || isOverDay(context));
    }

    /**
     * Records the start date if none is stored yet; always returns false.
     */
    private boolean isFirstLaunch(Activity context) {
        if (SharedPreferencesUtils.getStartDate(context) == 0) {
            SharedPreferencesUtils.setStartDate(context);
            return false;
        } else return false;
    }

    private boolean isOverUseTime(Activity context) {
        return SharedPreferencesUtils.getUseTime(context) > useUntilPrompt;
    }

    private boolean isOverDay(Activity context) {
        long start = SharedPreferencesUtils.getStartDate(context);
        long now = new Date().getTime();

        // Integer division truncates: 30.9 days gives 30, which is not over 30; 31 days gives
        // 2678400000 / 86400000 = 31, which is.
        long diffDays = (now - start) / (1000 * 60 * 60 * 24);
        return diffDays > dayUntilPrompt;
    }
}
