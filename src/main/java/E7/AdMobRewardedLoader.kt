package E7

import android.app.Activity
import android.content.Context
import androidx.core.os.bundleOf
import app.config.AppConfiguration
import app.rewarded.RewardCallback
import app.rewarded.RewardItem
import app.rewarded.RewardedAdBase
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.telriro.premiumhelper.Analytics
import scope.PhScope

/**
 * Loads and shows AdMob's rewarded ads; the reward reaches the callback when the ad is closed.
 */
class AdMobRewardedLoader(
    phScope: PhScope,
    configuration: AppConfiguration,
    private val analytics: Analytics,
) : RewardedAdBase<RewardedAd>(phScope) {

    override fun requestAd(
        context: Context,
        adUnitId: String,
        onLoaded: (RewardedAd) -> Unit,
        onFailed: (String) -> Unit,
    ) {
        RewardedAd.load(context, adUnitId, AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onAdLoaded(rewardedAd: RewardedAd) = onLoaded(rewardedAd)

            // A load failure reaches onFailed as the error's full text.
            override fun onAdFailedToLoad(loadAdError: LoadAdError) = onFailed(loadAdError.toString())
        })
    }

    override fun show(activity: Activity, ad: RewardedAd, callback: RewardCallback) {
        // The content callback is set before show so that the dismissal and any show failure are
        // heard.
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() = deliverPendingReward(callback)

            override fun onAdFailedToShowFullScreenContent(adError: AdError) = callback.onAdFailed(adError.toString())
        })
        // The reward is only stored here, after it is logged. The callback gets it through
        // deliverPendingReward, which runs only on dismissal, so the reward arrives after the user
        // closes the ad.
        ad.show(activity) { reward ->
            analytics.logEvent("rewarded_ad_reward", bundleOf("provider" to "admob"))
            setPendingReward(RewardItem(reward.type, reward.amount))
        }
    }
}
