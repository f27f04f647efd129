package com.telriro.premiumhelper

import android.app.Application
import app.config.AppConfiguration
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
    val userManager = UserManager(application)
    private val analytics = Analytics()
    val rewardedAdManager = RewardedAdManager(phScope, application, configuration, preferences, analytics)

    fun getAnalytics() = analytics

    /**
     * Finishes the set-up once the app has made the library: counts this launch.
     */
    fun setUp() {
        preferences.incrementLaunchCount()
    }

    companion object {
        private var instance: PremiumHelper? = null

        @JvmStatic
        fun getInstance(): PremiumHelper =
            instance ?: throw IllegalStateException("PremiumHelper is not initialized")

        @JvmStatic
        fun initialize(application: Application, configuration: AppConfiguration): PremiumHelper =
            PremiumHelper(application, configuration).also { instance = it }
    }
}
