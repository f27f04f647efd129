package app.util

/**
 * The outcome of one attempt of [app.retry.withRetry]: a value, or a failure that is retried.
 */
sealed class RetryResult<out T> {
    data class Success<out T>(val value: T) : RetryResult<T>()

    /**
     * Failure carries no cause, so log the reason where it occurs.
     */
    data object Failure : RetryResult<Nothing>()
}

object RetryResultUtils {
    fun isSuccess(result: RetryResult<*>): Boolean = result is RetryResult.Success
}
