package com.telriro.premiumhelper

import android.app.Application
import android.content.pm.ApplicationInfo
import app.config.AppConfiguration
import attribution.AttributionManager
import consent.ConsentManager
import rating.bar.RateCountManager
import app.rewarded.RewardedAdManager
import scope.PhScope

/**
 * The premium library: made once by the app with its configuration, then reached through
 * [getInstance].
 */
class PremiumHelper private constructor(
    val application: Application,
    val configuration: AppConfiguration
) {
    val phScope = PhScope()
    val preferences = Preferences(application)
    val userManager = UserManager(application, preferences)
    private val analytics = Analytics()
    /**
     * Property initializers run top to bottom, so the scope, preferences and analytics passed here
     * must be declared above this line.
     */
    private val attributionManager =
        AttributionManager(phScope, application, configuration, preferences, analytics, ConsentManager())
    private val userProperties = UserProperties()
    val rateCountManager = RateCountManager(configuration, preferences)
    val subscriptionManager = SubscriptionManager()
    val rewardedAdManager = RewardedAdManager(phScope, application, configuration, preferences, analytics)

    fun getAnalytics() = analytics

    fun getUserProperties() = userProperties

    /**
     * Rate events of a debuggable build are marked as such.
     */
    fun getRateDebug() = isDebugMode

    /**
     * True for a debuggable build of the app.
     */
    val isDebugMode: Boolean
        get() = application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    /**
     * Finishes the set-up once the app has made the library: counts this launch.
     */
    fun setUp() {
        // Each call adds one to the stored launch count.
        preferences.incrementLaunchCount()
    }

    companion object {
        private var instance: PremiumHelper? = null

        /**
         * Throws until [initialize] has run.
         */
        @JvmStatic
        fun getInstance(): PremiumHelper =
            instance ?: throw IllegalStateException("PremiumHelper is not initialized")

        /**
         * Every call builds a new library and replaces the one [getInstance] returns.
         */
        @JvmStatic
        fun initialize(application: Application, configuration: AppConfiguration): PremiumHelper =
            PremiumHelper(application, configuration).also { instance = it }
    }
}
