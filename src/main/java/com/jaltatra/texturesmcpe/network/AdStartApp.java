/*
 * Adapts the StartApp SDK to GenericNetworkClass. Each create method first calls StartAppSDK.init
 * with the given id, so initialization repeats on every creation. The banner forwards only receive
 * failures to delegate. The interstitial is loaded into startAppAd and reports load and failure.
 * showInterstitial displays it only when isReady, and reports the close through
 * onClosedInterstitial.
 */
package com.jaltatra.texturesmcpe.network;

import android.app.Activity;
import android.view.View;

import com.jaltatra.texturesmcpe.ads.GenericNetworkClass;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class AdStartApp extends GenericNetworkClass {

    /**
     * Assigned only by createInterstitial, and showInterstitial dereferences it, so
     * createInterstitial must run first.
     */
    private StartAppAd startAppAd;

    @Override
    public View createBanner(Activity oContext, String sOwnId) {
        StartAppSDK.init(oContext, sOwnId, true);
        Banner startAppBanner = new Banner(oContext);

        startAppBanner.setBannerListener(new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                // delegate is called without a null check, so it must be set before the banner
                // loads.
                delegate.onFailedBanner();
            }

            @Override
            public void onImpression(View view) {
            }

            @Override
            public void onClick(View view) {
            }
        });

        return startAppBanner;
    }

    @Override
    public void createInterstitial(Activity oContext, String sOwnId) {
        StartAppSDK.init(oContext, sOwnId, true);
        startAppAd = new StartAppAd(oContext);
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                delegate.onLoadedInterstitial();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                delegate.onFailedInterstitial();
            }
        });
    }

    @Override
    public void showInterstitial(Activity oContext) {

        // When no ad is ready, nothing is shown and delegate gets no callback.
        if (startAppAd.isReady()) {

            startAppAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(Ad ad) {
                    delegate.onClosedInterstitial();
                }

                @Override
                public void adDisplayed(Ad ad) {
                }

                @Override
                public void adClicked(Ad ad) {
                }

                // Ignored, so a display that does not happen produces no delegate call.
                @Override
                public void adNotDisplayed(Ad ad) {
                }
            });

        }


    }
}
