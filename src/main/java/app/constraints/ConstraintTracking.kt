package app.constraints

import androidx.work.ListenableWorker
import androidx.work.Logger
import androidx.work.impl.utils.futures.SettableFuture

internal val TAG = Logger.tagWithPrefix("ConstraintTrkngWrkr")

/**
 * Each read of this property completes the future with Result.failure(); the Boolean is what set
 * returns, false once the future is already done.
 */
internal val SettableFuture<ListenableWorker.Result>.matchesNetwork: Boolean
    get() = matchesNetworkType

internal val SettableFuture<ListenableWorker.Result>.matchesNotRoaming: Boolean
    get() = matchesNotRoamingType

// Completes the future with the result returned by Result.failure()
private val SettableFuture<ListenableWorker.Result>.matchesNetworkType: Boolean
    get() = set(ListenableWorker.Result.failure())

// Completes the future with the result returned by Result.retry()
private val SettableFuture<ListenableWorker.Result>.matchesNotRoamingType: Boolean
    get() = set(ListenableWorker.Result.retry())
