package F7

import android.app.Activity
import android.content.Context
import androidx.core.os.bundleOf
import app.rewarded.RewardCallback
import app.rewarded.RewardItem
import app.rewarded.RewardedAdBase
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.telriro.premiumhelper.Analytics
import scope.PhScope

/**
 * Loads and shows AppLovin's MAX rewarded ads; the reward reaches the callback when the ad is
 * hidden.
 */
class AppLovinRewardedLoader(
    phScope: PhScope,
    private val analytics: Analytics,
) : RewardedAdBase<MaxRewardedAd>(phScope) {

    override fun requestAd(
        context: Context,
        adUnitId: String,
        onLoaded: (MaxRewardedAd) -> Unit,
        onFailed: (String) -> Unit,
    ) {
        val ad = MaxRewardedAd.getInstance(adUnitId, context)
        // The load-time listener has no callback, so a hide or display failure while loading
        // reaches no one.
        ad.setListener(Listener(null, { onLoaded(ad) }, onFailed))
        ad.loadAd()
    }

    override fun show(activity: Activity, ad: MaxRewardedAd, callback: RewardCallback) {
        // Showing replaces the load listener with one bound to callback. Its load hooks are empty,
        // so a later load event is ignored.
        ad.setListener(Listener(callback, {}, {}))
        ad.showAd(activity)
    }

    /** MAX has one listener for loading and showing: [callback] is set once the ad is shown. */
    private inner class Listener(
        private val callback: RewardCallback?,
        private val onLoaded: () -> Unit,
        private val onFailed: (String) -> Unit,
    ) : MaxRewardedAdListener {
        override fun onAdLoaded(ad: MaxAd) = onLoaded()

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) = onFailed(error.message)

        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
            analytics.logEvent("rewarded_ad_reward", bundleOf("provider" to "applovin"))
            setPendingReward(RewardItem(reward.label, reward.amount))
        }

        override fun onAdHidden(ad: MaxAd) {
            // A reward stored by onUserRewarded is delivered only here, on hide, and only by a
            // listener set in show.
            callback?.let { deliverPendingReward(it) }
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            callback?.onAdFailed(error.message)
        }
    }
}
