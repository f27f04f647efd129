package app.logging

import android.util.Log

/**
 * The premium library's logger, writing to the Android log under one tag or a given one.
 */
object Logger {
    private const val TAG = "PremiumHelper"

    class Tagged(private val tag: String) {
        fun info(message: String) {
            Log.i(tag, message)
        }
    }

    /**
     * A Tagged logger writes info lines under its own tag, not TAG.
     */
    fun tag(tag: String) = Tagged(tag)

    @JvmStatic
    fun d(message: String) {
        Log.d(TAG, message)
    }

    fun debug(message: String) = d(message)

    fun i(message: String) {
        Log.i(TAG, message)
    }

    fun info(message: String) = i(message)

    fun w(message: String) {
        Log.w(TAG, message)
    }

    fun warn(message: String) = w(message)

    fun e(message: String) {
        Log.e(TAG, message)
    }

    fun e(throwable: Throwable?, message: String) {
        Log.e(TAG, message, throwable)
    }

    /**
     * The log message is the throwable's own message, which may be null.
     */
    fun error(throwable: Throwable) {
        Log.e(TAG, throwable.message, throwable)
    }
}
