/*
 * Stand-in for Meta's Audience Network SDK (com.facebook.android:audience-network-sdk,
 * README: Stand-ins): the served SDK keeps its implementation in a dex it loads at run time, which
 * a JVM under Robolectric cannot load. It answers as an ad network with no fill: every load fails
 * through the SDK's own listener, posted on the main looper.
 */
package com.facebook.ads;

public class AdError {

    public static final int NO_FILL_ERROR_CODE = 1001;

    public static final AdError NO_FILL = new AdError(NO_FILL_ERROR_CODE, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
