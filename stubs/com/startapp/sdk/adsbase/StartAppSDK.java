/*
 * Stand-in for StartApp's SDK (not served, README: Stand-ins). It answers as an ad network with no
 * fill: every load fails through the SDK's own listener.
 */
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {

    /** No ads are fetched, so there is no account to set up. */
    public static void init(Context context, String id, boolean returnAds) {
    }
}
