/*
 * Lists the events an ad adapter reports: banner failure, interstitial load, failure and close.
 */
package com.jaltatra.texturesmcpe.ads;

public interface OnFailedCallback {

    void onFailedBanner();

    void onFailedInterstitial();

    void onLoadedInterstitial();

    void onClosedInterstitial();

}
