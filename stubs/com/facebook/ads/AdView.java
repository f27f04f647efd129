/*
 * Stand-in for Meta's Audience Network SDK (com.facebook.android:audience-network-sdk,
 * README: Stand-ins): the served SDK keeps its implementation in a dex it loads at run time, which
 * a JVM under Robolectric cannot load. It answers as an ad network with no fill: every load fails
 * through the SDK's own listener, posted on the main looper.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {

    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        NoFill.report(adListener, this);
    }
}
