package com.telriro.ads

import app.logging.Logger

/**
 * Why an ad manager did not load an ad, reported to the log with the manager's tag.
 */
sealed class AdErrors(private val description: String) {

    fun report(logTag: String, adType: AdFormat) {
        // Logged as an error, e.g. "Tag REWARDED: no ad unit id is configured".
        Logger.e("$logTag ${adType.name}: $description")
    }

    object Unconfigured : AdErrors("no ad unit id is configured")
}
