package com.jaltatra.texturesmcpe;

import android.view.View;

/**
 * Handles the install button, putting an interstitial in front when one is loaded.
 */
class InstallClickListener implements View.OnClickListener {

    final ItemActivity itemActivity;

    @Override
    public void onClick(View v) {
        // The flag is set first, whichever path follows: the shown ad or the catch below.
        itemActivity.installRequested = true;
        try {
            // Shows the interstitial the chain has loaded; its close callback opens the install
            // screen.
            itemActivity.showAdInterstitial(itemActivity.interstitialNetworks[itemActivity.interstitialIndex]);
        } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
            // No chain ran (ads off) or it ran out: straight to the install screen.
            itemActivity.openInstallActivity();
        }
    }

    InstallClickListener(ItemActivity itemActivity) {
        this.itemActivity = itemActivity;
    }
}
