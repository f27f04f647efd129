package app.constraints

import androidx.work.ListenableWorker
import androidx.work.Logger
import androidx.work.impl.utils.futures.SettableFuture

internal val TAG = Logger.tagWithPrefix("ConstraintTrkngWrkr")

/**
 * Each read of this property completes the future with Result.failure(); the Boolean is what set
 * returns, false once the future is already done.
 */
internal val SettableFuture<ListenableWorker.Result>.setFailed: Boolean
    get() = setFailedResult

internal val SettableFuture<ListenableWorker.Result>.setRetry: Boolean
    get() = setRetryResult

// Completes the future with the result returned by Result.failure()
private val SettableFuture<ListenableWorker.Result>.setFailedResult: Boolean
    get() = set(ListenableWorker.Result.failure())

// Completes the future with the result returned by Result.retry()
private val SettableFuture<ListenableWorker.Result>.setRetryResult: Boolean
    get() = set(ListenableWorker.Result.retry())
