/*
 * Stand-in for StartApp's SDK (not served, README: Stand-ins). It answers as an ad network with no
 * fill: every load fails through the SDK's own listener.
 */
package com.startapp.sdk.ads.banner;

import android.view.View;

public interface BannerListener {

    void onReceiveAd(View view);

    void onFailedToReceiveAd(View view);

    void onImpression(View view);

    void onClick(View view);
}
