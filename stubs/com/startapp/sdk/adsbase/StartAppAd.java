/*
 * Stand-in for StartApp's SDK (not served, README: Stand-ins). It answers as an ad network with no
 * fill: every load fails through the SDK's own listener.
 */
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class StartAppAd implements Ad {

    private boolean ready;

    public StartAppAd(Context context) {
    }

    /** The stand-in shows no splash ad in the first place. */
    public static void disableSplash() {
    }

    public void loadAd(final AdEventListener listener) {
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedToReceiveAd(StartAppAd.this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean showAd(AdDisplayListener listener) {
        if (!ready) {
            listener.adNotDisplayed(this);
        }
        return ready;
    }
}
