/*
 * Checks the retry helpers: retrying on a result, stopping on a non-retryable exception,
 * rethrowing after the last attempt, retrying until success, and the delays of the two backoff
 * strategies.
 */
package app.retry

import app.util.RetryResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class RetryTest {

    private val asked = mutableListOf<Int>()
    /**
     * A backoff that always waits 1 ms and records each attempt number it is asked for.
     */
    private val recording = object : BackoffStrategy {
        override fun delayForAttempt(attempt: Int): Long = 1L.also { asked += attempt }
    }

    @Test
    fun retriesOnTheResultAndReturnsTheLastOne() = runBlocking {
        var calls = 0
        val result = performWithRetry(3, recording, resultPredicate = { it < 10 }) { ++calls }
        assertEquals(3, result)
        // Three calls return 1, 2 and 3; only 3 passes the predicate. A delay is asked for after
        // attempts 1 and 2, but none after the last attempt.
        assertEquals(listOf(1, 2), asked)
    }

    @Test
    fun nonRetryableExceptionStopsAtOnce() {
        var calls = 0
        val error = IllegalStateException("fatal")
        val thrown = assertThrows(IllegalStateException::class.java) {
            runBlocking {
                performWithRetry<Unit>(5, recording, { it !is IllegalStateException }) { calls++; throw error }
            }
        }
        assertSame(error, thrown)
        assertEquals(1, calls)
        // The exception predicate rejects IllegalStateException, so the same instance is rethrown
        // after one call and no delay is asked for.
        assertEquals(emptyList<Int>(), asked)
    }

    @Test
    fun exhaustedAttemptsRethrowTheLastException() {
        val reported = mutableListOf<Exception>()
        val thrown = assertThrows(RuntimeException::class.java) {
            runBlocking {
                retryAction("x", maxAttempts = 3, delayMillis = 1, onException = { reported += it }) {
                    throw RuntimeException("try ${reported.size + 1}")
                }
            }
        }
        // onException sees all three failures, including the last one, and the third exception is
        // the one rethrown.
        assertEquals("try 3", thrown.message)
        assertEquals(3, reported.size)
    }

    @Test
    fun withRetryRunsUntilSuccess() = runBlocking {
        var calls = 0
        val result = withRetry(initialDelayMillis = 1, maxDelayMillis = 2) {
            if (++calls < 4) RetryResult.Failure else RetryResult.Success("done")
        }
        assertEquals(RetryResult.Success("done"), result)
        // Three Failure results are retried, and the fourth call succeeds.
        assertEquals(4, calls)
    }

    @Test
    fun backoffDelaysAndCaps() {
        val exponential = ExponentialBackoff()
        // Exponential delays start at 500 ms and double on each attempt; attempt 9 would be 128000
        // ms and is capped at 60000.
        assertEquals(listOf(500L, 1000L, 2000L, 60_000L), listOf(1, 2, 3, 9).map(exponential::delayForAttempt))
        val linear = LinearBackoff()
        // Linear delays are 100 ms times the attempt number, so attempt 0 waits nothing.
        assertEquals(listOf(0L, 100L, 300L), listOf(0, 1, 3).map(linear::delayForAttempt))
        // Attempt 3 would be 300 ms but is capped at 250; a negative attempt is rejected.
        assertEquals(250L, LinearBackoff(maxDelayMillis = 250).delayForAttempt(3))
        assertThrows(IllegalArgumentException::class.java) { linear.delayForAttempt(-1) }
    }
}
