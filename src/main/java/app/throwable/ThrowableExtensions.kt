/*
 * Wraps Throwable's suppressed-exception methods, which are looked up by reflection once when
 * ThrowableMethods first loads. A missing method turns into a no-op or an empty list. Subclasses
 * can override each operation and the trace sink factory.
 */
package app.throwable

import java.lang.reflect.Method
import trace.DefaultTraceSink
import trace.TraceSink

internal open class ThrowableExtensions {

    // Reflective handles to Throwable's suppressed-exception methods, null when absent
    private object ThrowableMethods {
        @JvmField
        val addSuppressedMethod: Method?

        @JvmField
        val getSuppressedMethod: Method?

        init {
            // Only public methods, including inherited ones, are searched, and the first match
            // wins.
            val throwableMethods = Throwable::class.java.methods
            addSuppressedMethod = throwableMethods.find {
                // An exact single Throwable parameter rules out any other overload.
                it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
            }
            getSuppressedMethod = throwableMethods.find { it.name == "getSuppressed" }
        }
    }

    open fun addSuppressed(
        cause: Throwable,
        exception: Throwable
    ) {
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createTraceSink(): TraceSink =
        DefaultTraceSink()

    /**
     * A missing method or a null result gives an empty list.
     */
    open fun getSuppressed(exception: Throwable): List<Throwable> =
        ThrowableMethods.getSuppressedMethod?.invoke(exception)?.let { invocationResult ->
            @Suppress("UNCHECKED_CAST")
            (invocationResult as Array<out Throwable>).asList()
        } ?: emptyList()
}
