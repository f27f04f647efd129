package com.jaltatra.texturesmcpe.networks;

import android.app.Activity;
import android.view.View;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextError;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.jaltatra.texturesmcpe.ads.GenericNetworkClass;

public class AppnextAdapter extends GenericNetworkClass {

    private Interstitial interstitial;

    @Override
    public View createBanner(Activity oContext, String sOwnId) {

        // The view is returned at once while its ad loads, so the caller adds it before any ad
        // arrives.
        BannerView bannerView = new BannerView(oContext);
        bannerView.setPlacementId(sOwnId);
        bannerView.setBannerListener(new BannerListener() {
            @Override
            public void onError(AppnextError error) {
                // Only an error reaches the delegate; a loaded banner simply appears in the
                // returned view.
                delegate.onFailedBanner();
            }
        });
        bannerView.loadAd(new BannerAdRequest());

        return bannerView;

    }

    @Override
    public void createInterstitial(Activity oContext, String sOwnId) {

        // Each call replaces the earlier interstitial, and only the newest one can be shown.
        interstitial = new Interstitial(oContext, sOwnId);
        interstitial.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String bannerId) {
                delegate.onLoadedInterstitial();
            }
        });
        interstitial.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {
                delegate.onFailedInterstitial();
            }
        });
        interstitial.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                delegate.onClosedInterstitial();
            }
        });
        interstitial.loadAd();

    }

    @Override
    public void showInterstitial(Activity oContext) {
        // With no loaded ad this does nothing, so the delegate hears no close.
        if (interstitial != null && interstitial.isAdLoaded()) {
            interstitial.showAd();
        }
    }

}
