package com.jaltatra.texturesmcpe;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class PanelAdClickListener implements View.OnClickListener {

    final SplashActivity splashActivity;

    @Override
    public void onClick(View v) {
        // panelEntity is static. If it is null when the panel is tapped, this throws outside the
        // try.
        String appPackage = SplashActivity.panelEntity.getAppPackageCross();
        try {
            // The market: scheme opens the store app; without one, the store's web page opens.
            splashActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
        } catch (Exception e) {
            // This runs when starting the market: intent throws for any reason, such as no app
            // handling it.
            splashActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)));
        }
    }

    PanelAdClickListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }
}
