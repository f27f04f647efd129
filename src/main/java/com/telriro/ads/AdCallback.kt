package com.telriro.ads

/**
 * A caller's listener for the ads a manager shows. A one-shot callback answers one ad: once it is
 * marked requested (its ad was shown and closed), the manager no longer hands it to later ads.
 */
open class AdCallback(private val oneShot: Boolean) {
    private var requested = false

    val isSpent: Boolean
        get() = oneShot && requested

    fun markRequested() {
        requested = true
    }

    /** The ad could not be loaded or shown; [message] is the ad network's answer. */
    open fun onAdFailed(message: String) {}
}
