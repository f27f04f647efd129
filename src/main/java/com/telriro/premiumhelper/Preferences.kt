package com.telriro.premiumhelper

import android.content.Context

/**
 * The premium library's own stored values: counters, flags and the offer countdown's start.
 */
class Preferences(context: Context) {
    /**
     * The stored values live in the file "premium_helper_data"; renaming it loses every stored
     * value.
     */
    private val prefs = context.getSharedPreferences("premium_helper_data", Context.MODE_PRIVATE)

    fun getBoolean(key: String, defaultValue: Boolean) = prefs.getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun getLaunchCount() = prefs.getInt(LAUNCH_COUNT, 0)

    fun incrementLaunchCount() {
        // The count is read and then written in two steps. apply updates memory at once and writes
        // to disk in the background, so the next read already sees the new count.
        prefs.edit().putInt(LAUNCH_COUNT, getLaunchCount() + 1).apply()
    }

    fun getRateCount() = prefs.getInt(RATE_COUNT, 0)

    fun incrementRateCount() {
        prefs.edit().putInt(RATE_COUNT, getRateCount() + 1).apply()
    }

    /**
     * This is true once the key exists, even if the stored count is 0.
     */
    fun isRelaunchInitialized() = prefs.contains(RELAUNCH_RATE_COUNT)

    /**
     * Storing any count, 0 included, makes isRelaunchInitialized true.
     */
    fun setRelaunchRateCount(count: Int) {
        prefs.edit().putInt(RELAUNCH_RATE_COUNT, count).apply()
    }

    /**
     * When the premium offer's one-day countdown started (ms since the epoch); 0 before that.
     */
    var countdownStartTime: Long
        get() = prefs.getLong(COUNTDOWN_START_TIME, 0L)
        set(value) = prefs.edit().putLong(COUNTDOWN_START_TIME, value).apply()

    private companion object {
        const val LAUNCH_COUNT = "launch_count"
        const val RATE_COUNT = "rate_count"
        const val RELAUNCH_RATE_COUNT = "relaunch_rate_count"
        const val COUNTDOWN_START_TIME = "countdown_start_time"
    }
}
