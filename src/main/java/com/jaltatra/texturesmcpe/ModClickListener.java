package com.jaltatra.texturesmcpe;

import android.view.View;

import adapter.ModAdapter;

/**
 * Opens the tapped mod, behind an interstitial when one is loaded.
 */
class ModClickListener implements ModAdapter.OnItemClickListener {

    final MainActivity mainActivity;

    @Override
    public void onItemClick(int index, View view) {
        // The index is stored first because openItemActivity reads it once the ad is closed.
        mainActivity.selectedIndex = index;
        // Like selectedIndex, the flag is set before the show attempt and stays set when the catch
        // opens the item directly.
        mainActivity.itemRequested = true;
        try {
            // Shows the interstitial the chain has loaded; its close callback opens the item.
            mainActivity.showAdInterstitial(mainActivity.interstitialNetworks[mainActivity.interstitialIndex]);
        } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
            // No chain ran (ads off) or it ran out: the item opens without an ad.
            mainActivity.openItemActivity();
        }
    }

    ModClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
