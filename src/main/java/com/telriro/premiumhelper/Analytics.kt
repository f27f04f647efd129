package com.telriro.premiumhelper

import android.os.Bundle
import app.logging.Logger

/**
 * The premium library's analytics: each event is written to the log with its parameters.
 */
class Analytics {

    fun logEvent(name: String, params: Bundle? = null) {
        Logger.tag(TAG).info("$name ${params?.keySet()?.associateWith { params.get(it) } ?: "{}"}")
    }

    private companion object {
        const val TAG = "Analytics"
    }
}
