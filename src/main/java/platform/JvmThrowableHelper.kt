package platform

import app.throwable.ThrowableExtensions

/**
 * The throwable helpers on the JVM, whose Throwable has the suppressed-exception calls itself.
 */
internal class JvmThrowableHelper : ThrowableExtensions() {

    /**
     * The JVM's own call, which throws if exception is the same object as cause.
     */
    override fun addSuppressed(cause: Throwable, exception: Throwable) =
        cause.addSuppressed(exception)

    /**
     * Reads the throwable's own suppressed list.
     */
    override fun getSuppressed(exception: Throwable): List<Throwable> =
        exception.suppressed.asList()
}
