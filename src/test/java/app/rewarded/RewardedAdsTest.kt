/*
 * Runs the rewarded-ad manager under Robolectric against the real library instance. Each test sets
 * a manager's callback, shows an ad, runs the main looper, and then reads what reached a recording
 * callback and the "PremiumHelper" log: which loader and ad network was used, what a disallowed
 * type, blank unit id or precache switch does, how reset changes the loader, and how a pending
 * reward is delivered.
 */
package app.rewarded

import E7.AdMobRewardedLoader
import F7.AppLovinRewardedLoader
import android.app.Activity
import android.content.Context
import app.config.AppConfiguration
import com.telriro.premiumhelper.PremiumHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import scope.PhScope
import y7.AdManagerBase

@RunWith(RobolectricTestRunner::class)
class RewardedAdsTest {
    /**
     * The library's own instance supplies the scope, application, preferences and analytics for
     * every manager built here.
     */
    private val helper = PremiumHelper.getInstance()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Records failure messages and rewards in the order they arrive.
     */
    private class Recorder : RewardCallback() {
        val failures = mutableListOf<String>()
        val rewards = mutableListOf<RewardItem>()

        override fun onAdFailed(message: String) {
            failures += message
        }

        override fun onReward(rewardItem: RewardItem) {
            rewards += rewardItem
        }
    }

    /**
     * A fresh manager whose configuration holds only the given values; everything else comes from
     * the library instance.
     */
    private fun manager(values: Map<String, String> = emptyMap()) = RewardedAdManager(
        helper.phScope, helper.application, AppConfiguration(values), helper.preferences, helper.getAnalytics()
    )

    private fun show(manager: RewardedAdManager): Recorder {
        val recorder = Recorder()
        manager.callback = recorder
        runBlocking { manager.showAd(activity) }
        // Runs what was posted to the main thread, so the recorder's lists are complete before
        // they are read.
        ShadowLooper.idleMainLooper()
        return recorder
    }

    private fun logs() = ShadowLog.getLogsForTag("PremiumHelper").map { it.msg }

    @Test
    fun showAdRunsThroughTheChosenLoaderToItsNetworkAndBackToTheFailureCallback() {
        // The library's own manager goes through AdMob; its failure message carries "No fill." and
        // the AdMob error domain.
        val admob = show(helper.rewardedAdManager).failures.single()
        assertTrue(admob, admob.contains("No fill.") && admob.contains("com.google.android.gms.ads"))
        // With the applovin provider, the failure comes back as "No Fill".
        assertEquals(listOf("No Fill"), show(manager(mapOf("ads_provider" to "applovin"))).failures)
    }

    @Test
    fun providerValueIsCaseInsensitiveAndAnInvalidOneFallsBackToTheDefault() {
        val factory = RewardedAdLoaderFactory(helper.phScope, helper.getAnalytics())
        // The provider value is matched regardless of case, and "unity" is not known, so the
        // factory falls back to the AdMob loader.
        assertTrue(factory.createLoader(AppConfiguration(mapOf("ads_provider" to "AppLovin"))) is AppLovinRewardedLoader)
        assertTrue(factory.createLoader(AppConfiguration(mapOf("ads_provider" to "unity"))) is AdMobRewardedLoader)
    }

    @Test
    fun aDisallowedTypeOrABlankAdUnitIdLoadsNothing() {
        ShadowLog.clear()
        // Rewarded ads are not in the allowed types, so no load is attempted and the callback
        // receives no failure.
        assertTrue(show(manager(mapOf("allowed_ad_types" to "interstitial"))).failures.isEmpty())
        assertTrue(logs().none { it.contains("load failed") || it.contains("no ad unit id") })

        // An ad unit id of only a space counts as missing: it is logged, and no load runs.
        assertTrue(show(manager(mapOf("ad_unit_rewarded" to " "))).failures.isEmpty())
        assertTrue(logs().none { it.contains("load failed") })
        assertTrue(logs().contains("[RewardedManager] REWARDED: no ad unit id is configured"))
    }

    @Test
    fun precachingLoadsAheadOnlyWhenSwitchedOn() {
        ShadowLog.clear()
        // With precaching switched off, preCacheAd attempts no load.
        manager(mapOf("rewarded_ad_precache_enabled" to "false")).preCacheAd(1000)
        ShadowLooper.idleMainLooper()
        assertTrue(logs().none { it.contains("precache failed") })

        // By default, precaching is on, and its load fails in this environment, which AdBase logs
        // as "precache failed".
        manager().preCacheAd(1000)
        ShadowLooper.idleMainLooper()
        assertTrue(logs().any { it.contains("precache failed") })
    }

    @Test
    fun resetBuildsANewLoaderFromTheCurrentProvider() {
        val values = mutableMapOf("ads_provider" to "admob")
        val manager = manager(values)
        // The provider changes before the first show, yet that show still fails through AdMob;
        // only after reset does the applovin answer arrive.
        values["ads_provider"] = "applovin"
        assertTrue(show(manager).failures.single().contains("com.google.android.gms.ads"))
        manager.reset()
        assertEquals(listOf("No Fill"), show(manager).failures)
    }

    /**
     * A loader that "loads" at once with the unit id as its ad and shows nothing, so that the
     * pending-reward methods can be driven by hand.
     */
    private class ClosingLoader(phScope: PhScope) : RewardedAdBase<Any>(phScope) {
        override fun callbackOf(manager: AdManagerBase) = RewardCallback()
        override fun requestAd(context: Context, adUnitId: String, onLoaded: (Any) -> Unit, onFailed: (String) -> Unit) =
            onLoaded(adUnitId)
        override fun show(activity: Activity, ad: Any, callback: RewardCallback) {}
        fun earn(reward: RewardItem) = setPendingReward(reward)
        fun close(callback: RewardCallback) = deliverPendingReward(callback)
    }

    @Test
    fun aRewardReachesTheCallbackOnceAndIsCleared() {
        val loader = ClosingLoader(helper.phScope)
        val recorder = Recorder()
        // Closing before any reward is earned delivers nothing.
        loader.close(recorder)
        loader.earn(RewardItem("coins", 5))
        loader.close(recorder)
        // The second close delivers nothing, because the first close cleared the pending reward.
        loader.close(recorder)
        assertEquals(listOf(RewardItem("coins", 5)), recorder.rewards)
        // The one-shot callback is spent: the manager hands it to no later ad.
        assertNull(manager().apply { callback = recorder }.callback)
    }
}
