package com.jaltatra.texturesmcpe;

import android.view.View;
import android.widget.ImageView;

/**
 * This handles the close cross of the splash panel ad. It holds the views it hides.
 */
class CloseCrossClickListener implements View.OnClickListener {

    final SplashActivity splashActivity;
    final ImageView closeCross;
    final ImageView adImage;
    final ImageView ad;

    @Override
    public void onClick(View v) {
        // Closing the panel's ad hides its three views and goes on as without one: the
        // interstitial chain, then MainActivity.
        closeCross.setVisibility(View.GONE);
        adImage.setVisibility(View.GONE);
        ad.setVisibility(View.GONE);
        // The loading layout is shown before loadFallbackAds, so the screen is not blank while ads
        // load.
        splashActivity.loadingLayout.setVisibility(View.VISIBLE);
        splashActivity.loadFallbackAds();
    }

    CloseCrossClickListener(SplashActivity splashActivity, ImageView closeCross, ImageView adImage, ImageView ad) {
        this.splashActivity = splashActivity;
        this.closeCross = closeCross;
        this.adImage = adImage;
        this.ad = ad;
    }
}
