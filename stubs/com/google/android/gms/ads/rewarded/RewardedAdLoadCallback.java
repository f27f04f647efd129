/*
 * Stand-in for Google Mobile Ads (no served version has every call this app makes,
 * README: Stand-ins). It answers as an ad network with no fill: every load fails through the SDK's
 * own callback.
 */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {

    public void onAdLoaded(RewardedAd rewardedAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
