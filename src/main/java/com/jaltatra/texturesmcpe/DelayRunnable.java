package com.jaltatra.texturesmcpe;

/**
 * Waits delay ms, then shows the loaded interstitial.
 */
class DelayRunnable implements Runnable {

    final SplashActivity splashActivity;
    final int delay;

    @Override
    public void run() {
        try {
            // This blocks its thread for delay ms, so run it off the UI thread. An interrupt ends
            // the wait early, and the ad is still shown.
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Showing the ad must happen back on the UI thread.
        splashActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // interstitialIndex points at the network whose load succeeded.
                    splashActivity.showAdInterstitial(splashActivity.interstitialNetworks[splashActivity.interstitialIndex]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    DelayRunnable(SplashActivity splashActivity, int delay) {
        this.splashActivity = splashActivity;
        this.delay = delay;
    }
}
