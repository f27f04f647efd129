/*
 * Adapts Google Mobile Ads to GenericNetworkClass. createBanner builds a smart-size AdView without
 * calling loadAd on it, and forwards a load failure to delegate.onFailedBanner. createInterstitial
 * starts an asynchronous load that stores the ad in mInterstitialAd and reports load, failure and
 * dismissal to delegate. showInterstitial acts only while an ad is held, and the field is cleared
 * once the ad shows, so each loaded ad displays at most once.
 */
package com.jaltatra.texturesmcpe.network;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jaltatra.texturesmcpe.ads.GenericNetworkClass;

public class AdAdmob extends GenericNetworkClass {

    /**
     * Null until a load succeeds, and null again after the ad is shown or a load fails.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    public View createBanner(Activity oContext, String sOwnId) {

        AdView adView = new AdView(oContext);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(sOwnId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // delegate is not null-checked, so it must be assigned before the banner gets an
                // ad response.
                delegate.onFailedBanner();
            }
        });

        return adView;

    }

    @Override
    public void createInterstitial(Activity oContext, String sOwnId) {

        // Returns at once; the callbacks run later, writing mInterstitialAd and calling delegate.
        InterstitialAd.load(oContext, sOwnId,
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = ad;

                        // Registered before onLoadedInterstitial fires, so a show triggered from
                        // inside that notification still reports its dismissal.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                delegate.onClosedInterstitial();
                            }

                            // A failed show is only logged: delegate hears nothing, and
                            // mInterstitialAd keeps the ad.
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });

                        delegate.onLoadedInterstitial();

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                        delegate.onFailedInterstitial();
                    }
                });


    }

    @Override
    public void showInterstitial(Activity oContext) {
        // Without a loaded ad, nothing is shown and no delegate call follows.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(oContext);
        }
    }


}
