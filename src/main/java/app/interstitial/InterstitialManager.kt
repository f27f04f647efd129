/*
 * Holds the configuration, auto-interstitial state and a show callback that accepts a possibly
 * null Activity, together with navigation listeners kept per controller.
 */
package app.interstitial

import android.app.Activity
import androidx.navigation.NavController
import app.config.AppConfiguration
import app.ads.AutoInterstitialState

class InterstitialManager(
    private val configuration: AppConfiguration,
    private val autoInterstitialState: AutoInterstitialState,
    private val onShowInterstitial: (Activity?) -> Unit
) {
    /**
     * Keyed by NavController, so each controller has one destination listener, paired with an
     * extra value that may be null.
     */
    private val destinationListeners =
        mutableMapOf<NavController, Pair<NavController.OnDestinationChangedListener, Any?>>()

    companion object {
        private val TAG = InterstitialManager::class.java.simpleName
    }
}
