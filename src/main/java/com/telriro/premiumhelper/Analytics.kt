package com.telriro.premiumhelper

import android.os.Bundle
import app.logging.Logger

/**
 * The premium library's analytics: each event is written to the log with its parameters.
 */
class Analytics {

    fun logEvent(name: String, params: Bundle? = null) {
        // The parameters are logged as a key-to-value map. No parameters log as "{}", e.g.
        // "Rate_us_shown {}".
        Logger.tag(TAG).info("$name ${params?.keySet()?.associateWith { params.get(it) } ?: "{}"}")
    }

    /**
     * The rate-us screen's outcome, its parameters in [params].
     */
    fun logEvent(params: Bundle) = logEvent(RATE_US_EVENT, params)

    fun onRateUsShown() = logEvent("Rate_us_shown")

    /**
     * Events are written to the log at once, so none is ever pending here.
     */
    fun flush() {}

    private companion object {
        const val TAG = "Analytics"
        const val RATE_US_EVENT = "Rate_us_complete"
    }
}
