/*
 * Stand-in for Google Mobile Ads (no served version has every call this app makes,
 * README: Stand-ins). It answers as an ad network with no fill: every load fails through the SDK's
 * own callback.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
