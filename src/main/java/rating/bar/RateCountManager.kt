/*
 * Limits how often the rate dialog may appear by comparing a stored show count against a
 * configured maximum, which is read from configuration only on first use.
 */
package rating.bar

import config.ConfigKeys
import app.config.AppConfiguration
import com.telriro.premiumhelper.Preferences
import app.logging.Logger

class RateCountManager(configuration: AppConfiguration, private val preferences: Preferences) {
    private val tag = "[RateCountManager]"
    private val maxRateCount: Int by lazy {
        configuration.get(ConfigKeys.PH_RATE_US_COUNT)
    }

    init {
        // While preferences report relaunch as uninitialized, seeds the relaunch count as launches
        // divided by three with integer division, so 7 launches give 2.
        if (!preferences.isRelaunchInitialized()) {
            val count = preferences.getLaunchCount() / 3
            Logger.info("[RateCountManager]: relaunchRateDialogCount: $count")
            preferences.setRelaunchRateCount(count)
        }
    }

    fun canShowRateDialog(): Boolean {
        val count = preferences.getRateCount()
        val allowed = count < maxRateCount
        Logger.info("$tag: rateCount: $count, rateMaxCount: $maxRateCount, allowed: $allowed")
        return allowed
    }

    fun onRateDialogShown() {
        Logger.info("$tag: rateUiShowed, incrementing rate count")
        preferences.incrementRateCount()
    }
}
