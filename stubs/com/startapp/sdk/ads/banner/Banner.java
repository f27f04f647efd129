/*
 * Stand-in for StartApp's SDK (not served, README: Stand-ins). It answers as an ad network with no
 * fill: every load fails through the SDK's own listener.
 */
package com.startapp.sdk.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {

    public Banner(Activity activity) {
        super(activity);
    }

    /** Like the SDK's banner, it asks for an ad once it has a listener: the answer is no fill. */
    public void setBannerListener(final BannerListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedToReceiveAd(Banner.this);
            }
        });
    }
}
