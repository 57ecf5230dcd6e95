/*
 * Reads and writes the rating prompt's state in its own "RATE_APP" preferences file, through
 * static helpers that take a Context. Every write uses apply, so it reaches disk in the
 * background.
 */
package com.galneno.library.standard.Util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * What the rating prompt remembers: the use count, the date of the first use, whether the prompt
 * may ever show again and whether it was asked for again.
 */
public class SharedPreferencesUtils {

    private static final String PREFS = "RATE_APP";
    private static final String USE_TIME = "useTime";
    private static final String START_DATE = "startDate";
    private static final String CAN_SHOW = "canShowDialog";
    private static final String SHOULD_SHOW = "shouldShowDialog";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void increaseUseTime(Context context) {
        // Reads the current count (0 if never set) and stores it plus one.
        prefs(context).edit().putInt(USE_TIME, getUseTime(context) + 1).apply();
    }

    public static int getUseTime(Context context) {
        return prefs(context).getInt(USE_TIME, 0);
    }

    public static long getStartDate(Context context) {
        // 0 until setStartDate or resetPromptRateApp has stored a time.
        return prefs(context).getLong(START_DATE, 0);
    }

    public static void setStartDate(Context context) {
        // Stores the current time in milliseconds since the epoch.
        prefs(context).edit().putLong(START_DATE, new Date().getTime()).apply();
    }

    public static boolean canShowDialog(Context context) {
        // Defaults to true, so the prompt is allowed until something stores false.
        return prefs(context).getBoolean(CAN_SHOW, true);
    }

    public static void setCanShowDialog(Context context, boolean canShow) {
        prefs(context).edit().putBoolean(CAN_SHOW, canShow).apply();
    }

    public static boolean shouldShowDialog(Context context) {
        // Defaults to false until set.
        return prefs(context).getBoolean(SHOULD_SHOW, false);
    }

    public static void setShouldShowDialog(Context context, boolean shouldShow) {
        prefs(context).edit().putBoolean(SHOULD_SHOW, shouldShow).apply();
    }

    /** "Later": the count and the days start again from now. */
    public static void resetPromptRateApp(Context context) {
        // One commit sets all three keys together and leaves canShowDialog as it was.
        prefs(context).edit().putInt(USE_TIME, 0).putLong(START_DATE, new Date().getTime())
                .putBoolean(SHOULD_SHOW, false).apply();
    }
}
