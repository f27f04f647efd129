package app.retry

import app.util.RetryResult
import app.util.RetryResultUtils
import app.util.handleException
import kotlinx.coroutines.delay
import app.logging.Logger

/**
 * Универсальная функция повторения операции с задержкой и условиями.
 *
 * @param maxAttempts Максимальное количество попыток
 * @param strategy Стратегия задержки между попытками
 * @param exceptionPredicate Вернуть true, если исключение нужно повторять
 * @param resultPredicate Если нужно повторять операцию на основе результата
 * @param block Операция, которую нужно повторить
 */
suspend fun <T> performWithRetry(
    maxAttempts: Int = 3,
    strategy: BackoffStrategy = ExponentialBackoff(),
    exceptionPredicate: (Throwable) -> Boolean = { true },
    resultPredicate: ((T) -> Boolean)? = null,
    block: suspend () -> T
): T {
    var attempt = 0
    var lastException: Throwable? = null

    // With maxAttempts of zero or less the loop never runs, and the final throw raises
    // IllegalStateException.
    while (attempt < maxAttempts) {
        try {
            val result = block()
            // A result that matches resultPredicate counts as a failure worth retrying.
            if (resultPredicate != null && resultPredicate(result)) {
                // On the last attempt the failing result is returned rather than thrown.
                if (attempt == maxAttempts - 1) return result
                // Strategies get 1-based attempt numbers, so the first retry waits
                // delayForAttempt(1).
                delay(strategy.delayForAttempt(attempt + 1))
            } else {
                return result
            }
        } catch (e: Throwable) {
            lastException = e
            // Non-retryable exceptions and any failure on the last attempt propagate unchanged.
            if (!exceptionPredicate(e) || attempt == maxAttempts - 1) throw e
            delay(strategy.delayForAttempt(attempt + 1))
        }

        attempt++
    }

    throw lastException ?: IllegalStateException("performWithRetry failed")
}

suspend fun <T> retryAction(
    input: T,
    maxAttempts: Int = 5,
    delayMillis: Long = 100L,
    onException: ((Exception) -> Unit)? = ::handleException,
    action: (T) -> Unit
) {
    // Every failure is retried, up to maxAttempts; exceptions are first reported to onException.
    performWithRetry(
        maxAttempts = maxAttempts,
        strategy = LinearBackoff(
            initialDelayMillis = delayMillis,
            factor = 1.0
        ),
        exceptionPredicate = { error ->
            (error as? Exception)?.let { onException?.invoke(it) }
            true
        },
        resultPredicate = null,
        block = { action(input) }
    )
}

suspend fun <T> withRetry(
    maxAttempts: Int = Int.MAX_VALUE,
    initialDelayMillis: Long = 100L,
    maxDelayMillis: Long = 1000L,
    factor: Double = 2.0,
    block: suspend () -> RetryResult<T>
): RetryResult<T> {
    // The default Int.MAX_VALUE attempts means retrying until success. Delays go 100, 200, 400,
    // 800, then stay at 1000.
    return performWithRetry(
        maxAttempts = maxAttempts,
        strategy = ExponentialBackoff(
            initialDelayMillis = initialDelayMillis,
            factor = factor,
            maxDelayMillis = maxDelayMillis
        ),
        exceptionPredicate = { Logger.error(it); true },
        resultPredicate = { !RetryResultUtils.isSuccess(it) },
        block = block
    )
}
