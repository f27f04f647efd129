/*
 * Computes retry delays that grow in proportion to the attempt number, with an optional cap.
 */
package app.retry

class LinearBackoff(
    private val initialDelayMillis: Long = 100L,
    private val factor: Double = 1.0,
    private val maxDelayMillis: Long = Long.MAX_VALUE
) : BackoffStrategy {

    override fun delayForAttempt(attempt: Int): Long {
        require(attempt >= 0){"Attempt must be >= 0"}
        // Attempt 0 gives a zero delay; with defaults, attempt 3 gives 100 × 3 × 1.0 = 300.
        val delay = (initialDelayMillis * attempt * factor).toLong()
        return minOf(delay, maxDelayMillis)
    }
}
