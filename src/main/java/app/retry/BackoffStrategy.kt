/*
 * Maps a retry attempt number to the delay, as a Long, to wait before it.
 */
package app.retry

interface BackoffStrategy {
    fun delayForAttempt(attempt: Int): Long
}
