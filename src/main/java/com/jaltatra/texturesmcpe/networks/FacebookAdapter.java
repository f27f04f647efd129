package com.jaltatra.texturesmcpe.networks;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.jaltatra.texturesmcpe.ads.GenericNetworkClass;

public class FacebookAdapter extends GenericNetworkClass {

    private InterstitialAd interstitialAd;

    @Override
    public View createBanner(Activity oContext, String sOwnId) {

        // This is a fixed 50 dp tall banner. Only onError reaches the delegate; the other
        // callbacks are empty only because the interface requires them.
        AdView adView = new AdView(oContext, sOwnId, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                delegate.onFailedBanner();
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        adView.loadAd();

        return adView;

    }

    @Override
    public void createInterstitial(Activity oContext, String sOwnId) {

        // Each call replaces the earlier interstitial, and only the newest one can be shown.
        interstitialAd = new InterstitialAd(oContext, sOwnId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissal is what the delegate hears as closed; display, click and impression
                // events are not passed on.
                delegate.onClosedInterstitial();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                delegate.onFailedInterstitial();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                delegate.onLoadedInterstitial();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();

    }

    @Override
    public void showInterstitial(Activity oContext) {
        // Showing before a load completes does nothing, so the delegate then hears no close.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

}
