/*
 * Stand-in for Meta's Audience Network SDK (com.facebook.android:audience-network-sdk,
 * README: Stand-ins): the served SDK keeps its implementation in a dex it loads at run time, which
 * a JVM under Robolectric cannot load. It answers as an ad network with no fill: every load fails
 * through the SDK's own listener, posted on the main looper.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private final String placementId;
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        NoFill.report(adListener, this);
    }

    /** Nothing is ever loaded here. */
    public boolean isAdLoaded() {
        return false;
    }

    /** Like the SDK, showing an ad that is not loaded shows nothing. */
    public boolean show() {
        return false;
    }
}
