package tracking

import com.telriro.premiumhelper.Analytics

/**
 * Reports that the user rated the app from the rate-us screen.
 */
object RateTracker {
    fun onRated(analytics: Analytics) {
        // Logs the event under a fixed name, with no parameters.
        analytics.logEvent("Rate_us_rated")
    }
}
