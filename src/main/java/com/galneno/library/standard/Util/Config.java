package com.galneno.library.standard.Util;

public class Config {

    /** Whether pages may open new windows in the web view. */
    public static final boolean MULTI_WINDOWS = false;

    /** Preference key of the page-start counter that paces the interstitial ads. */
    public static final String CountUrls = "CountUrls";
}
