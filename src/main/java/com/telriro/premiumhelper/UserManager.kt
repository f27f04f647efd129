package com.telriro.premiumhelper

import android.content.Context

/**
 * Reads the user's premium status from its one home: the "premium" flag of the "PREFERENCES"
 * preferences, which a verified purchase writes.
 */
class UserManager(context: Context) {
    private val prefs = context.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE)
    private val preferences = Preferences(context)

    val isPremium: Boolean
        get() = prefs.getBoolean("premium", false)

    /**
     * Keeps the time the offer's countdown was first started; later starts keep counting from it.
     */
    fun onCountdownStarted() {
        if (preferences.countdownStartTime == 0L) preferences.countdownStartTime = System.currentTimeMillis()
    }
}
