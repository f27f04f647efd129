package com.telriro.premiumhelper

import android.content.Context

/**
 * Reads the user's premium status from its one home: the "premium" flag of the "PREFERENCES"
 * preferences, which a verified purchase writes.
 */
class UserManager(context: Context) {
    private val prefs = context.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE)

    val isPremium: Boolean
        get() = prefs.getBoolean("premium", false)
}
