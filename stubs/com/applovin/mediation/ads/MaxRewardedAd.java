/*
 * Stand-in for AppLovin's MAX SDK (com.applovin:applovin-sdk). The served SDK cannot run under
 * Robolectric here: its MAX ads load only after the SDK has been initialized with an SDK key
 * through AppLovin's servers, and without that a load never answers. It answers as an ad network
 * with no fill: every load fails through the SDK's own listener, on the main thread.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {

    private static final String NO_FILL = "No Fill";

    private final String adUnitId;
    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * A new object per call; AppLovin's returns one shared instance per ad unit id.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Context context) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final MaxRewardedAdListener current = listener;
        if (current == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                current.onAdLoadFailed(adUnitId, error(NO_FILL));
            }
        });
    }

    /** Nothing is ever loaded, so showing fails as the SDK fails an ad that is not ready. */
    public void showAd(Activity activity) {
        if (listener != null) {
            listener.onAdDisplayFailed(new MaxAd() {
            }, error("Ad is not ready"));
        }
    }

    private static MaxError error(final String message) {
        return new MaxError() {
            @Override
            public String getMessage() {
                return message;
            }
        };
    }
}
