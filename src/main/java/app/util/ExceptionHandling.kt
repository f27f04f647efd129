package app.util

import app.logging.Logger

/**
 * Default exception handler of [app.retry.retryAction]: logs the exception before the retry.
 */
fun handleException(e: Exception) {
    // This only logs, with the stack trace, under the library's tag. Nothing is rethrown.
    Logger.error(e)
}
