/*
 * Exposes one shared ThrowableExtensions, backed by JvmThrowableHelper, to internal callers.
 */
@file:JvmName("ThrowableHelpers")

package app.throwable

import platform.JvmThrowableHelper

@JvmField
internal val helper: ThrowableExtensions = JvmThrowableHelper()
