package com.telriro.premiumhelper

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The user's premium status in its one home: the "premium" flag of the "PREFERENCES"
 * preferences, which only a verified purchase writes.
 */
class UserManager(context: Context, private val preferences: Preferences) {
    private val prefs = context.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE)

    val isPremium: Boolean
        get() = prefs.getBoolean(PREMIUM_KEY, false)

    /**
     * Called for a purchase whose signature verified.
     */
    fun makePremium() {
        // apply() writes to disk in the background, but [isPremium] sees the new value at once.
        prefs.edit().putBoolean(PREMIUM_KEY, true).apply()
    }

    /**
     * Emits the premium status now and again on each change of it.
     */
    fun premiumFlow(): Flow<Boolean> = callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == PREMIUM_KEY) trySend(isPremium)
        }
        // Registered before the first value is sent, so a change between the two is still emitted.
        prefs.registerOnSharedPreferenceChangeListener(listener)
        trySend(isPremium)
        awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    /**
     * Keeps the time the offer's countdown was first started; later starts keep counting from it.
     */
    fun onCountdownStarted() {
        // 0 means never started; only the first call stores a time.
        if (preferences.countdownStartTime == 0L) preferences.countdownStartTime = System.currentTimeMillis()
    }

    private companion object {
        const val PREMIUM_KEY = "premium"
    }
}
