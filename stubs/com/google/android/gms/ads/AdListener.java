/*
 * Stand-in for Google Mobile Ads (no served version has every call this app makes,
 * README: Stand-ins). It answers as an ad network with no fill: every load fails through the SDK's
 * own callback.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }
}
