/*
 * Stand-in for Appnext's SDK (not served, README: Stand-ins), with the members
 * networks.AppnextAdapter calls. It answers as an ad network with no fill: every load fails through
 * the SDK's own callback, posted on the main looper.
 */
package com.appnext.core;

public class AppnextError {

    public static final String NO_ADS = "No Ads";

    private final String errorMessage;

    public AppnextError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
