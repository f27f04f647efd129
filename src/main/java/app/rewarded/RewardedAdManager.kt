/*
 * Manages rewarded ads on top of AdManagerBase and hands preloading and showing to a loader picked
 * by RewardedAdLoaderFactory. showAd first checks that the configuration allows rewarded ads and
 * that an ad unit id is set, and only then asks the loader to load into the activity. preCacheAd
 * does nothing when the precache flag is off. reset rebuilds the loader so that a changed provider
 * setting takes effect. Load durations are reported to PerformanceTracker.
 */
package app.rewarded

import android.app.Activity
import android.app.Application
import com.telriro.ads.AdErrors
import com.telriro.ads.AdFormat
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.Preferences
import com.telriro.premiumhelper.performance.PerformanceTracker
import config.ConfigKeys
import app.config.AppConfiguration
import scope.PhScope
import app.logging.Logger
import y7.AdManagerBase

class RewardedAdManager(
    phScope: PhScope,
    application: Application,
    configuration: AppConfiguration,
    preferences: Preferences,
    analytics: Analytics,
) : AdManagerBase(phScope, application, configuration, preferences, analytics),
    RewardedAdContract {
    override val logTag = "[RewardedManager]"
    override val adType = AdFormat.REWARDED

    private val loaderFactory = RewardedAdLoaderFactory(phScope, analytics)
    /**
     * Declared as var so that reset can swap it for a loader matching the current provider
     * setting.
     */
    private var rewardedAdLoader = loaderFactory.createLoader(configuration)

    private val adUnitId: String
        get() = adUnitIds.rewarded

    override suspend fun preload(context: android.content.Context) = rewardedAdLoader.preload(context, adUnitId, this)

    override fun onLoadingFinished(success: Boolean) {
        super.onLoadingFinished(success)
        // Milliseconds elapsed since loadingStartTime, recorded whether or not loading succeeded.
        val time = System.currentTimeMillis() - loadingStartTime
        Logger.d("$logTag onLoadingFinished:time=$time")
        PerformanceTracker.get().recordAdLoad(time)
    }

    override fun preCacheAd(timeout: Long) {
        Logger.d("$logTag preCacheAd called")
        if (!configuration.get(ConfigKeys.REWARDED_AD_PRECACHE_ENABLED)) {
            Logger.d("$logTag rewardedAd precaching is disabled. Return.")
            return
        }
        super.preCacheAd(timeout)
    }

    override fun onDestroy() {
        super.onDestroy()
        PerformanceTracker.get().stop()
    }

    override suspend fun showAd(activity: Activity) {
        if (!configuration.isAdTypeAllowed(AdFormat.REWARDED)) {
            Logger.i("$logTag Ad forbidden by app configuration param PH_ALLOWED_AD_TYPES")
            return
        }
        // Read once into a local, since the property getter reads adUnitIds.rewarded on every
        // access.
        val adUnitId = adUnitId
        // A blank id is reported as unconfigured and no load is attempted.
        if (adUnitId.isBlank()) {
            AdErrors.Unconfigured.report(logTag, adType)
            return
        }
        rewardedAdLoader.load(activity, adUnitId, this)
    }

    override fun reset() {
        // The new loader is already in place when the base reset logic runs.
        rewardedAdLoader = loaderFactory.createLoader(configuration)
        super.reset()
    }
}
