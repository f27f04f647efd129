/*
 * Computes retry delays that grow geometrically from an initial delay, capped at a maximum.
 */
package app.retry

import kotlin.math.min
import kotlin.math.pow

class ExponentialBackoff(
    private val initialDelayMillis: Long = 500L,
    private val factor: Double = 2.0,
    private val maxDelayMillis: Long = 60_000L
) : BackoffStrategy {

    override fun delayForAttempt(attempt: Int): Long {
        // Attempt 1 gives initialDelayMillis; with defaults, attempt 3 gives 500 × 2² = 2000, and
        // attempt 8 gives 64000, which is capped to 60000.
        val delay = (initialDelayMillis * factor.pow((attempt - 1).toDouble())).toLong()
        return min(delay, maxDelayMillis) // ограничиваем максимум
    }
}
