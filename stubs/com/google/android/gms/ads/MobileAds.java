/*
 * Stand-in for Google Mobile Ads (no served version has every call this app makes,
 * README: Stand-ins). It answers as an ad network with no fill: every load fails through the SDK's
 * own callback.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** No ads are fetched, so there is nothing to set up. */
    public static void initialize(Context context) {
    }
}
