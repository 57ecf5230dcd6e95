/*
 * Stand-in for the ads SDK's load error (the SDK is not served here): every load fails with one.
 */
package com.google.android.gms.ads;

public class LoadAdError {

    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
