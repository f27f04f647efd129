package com.telriro.premiumhelper.performance

import app.logging.Logger

/**
 * Collects how long ads take to load; [stop] logs the figures gathered so far and starts afresh.
 */
class PerformanceTracker private constructor() {
    private val adLoadTimes = mutableListOf<Long>()

    fun recordAdLoad(time: Long) {
        adLoadTimes += time
    }

    fun stop() {
        if (adLoadTimes.isNotEmpty()) {
            // average() gives a Double and toLong() drops the fraction, so loads of 10 and 15 ms
            // log an average of 12.
            Logger.d("PerformanceTracker: ${adLoadTimes.size} ad loads, average ${adLoadTimes.average().toLong()} ms")
        }
        adLoadTimes.clear()
    }

    companion object {
        private val instance = PerformanceTracker()

        @JvmStatic
        fun get() = instance
    }
}
