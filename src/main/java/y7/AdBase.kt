package y7

import android.app.Activity
import android.content.Context
import app.logging.Logger
import com.telriro.ads.AdCallback
import kotlinx.coroutines.suspendCancellableCoroutine
import scope.PhScope
import kotlin.coroutines.resume

/**
 * A loader of one ad network's ads of one format: asks the network for an ad, shows it and tells
 * the manager and the caller's callback how it went. A precached ad is shown first.
 */
abstract class AdBase<AdType : Any, Callback : AdCallback>(protected val phScope: PhScope) {
    abstract val logTag: String

    /**
     * A precached ad waiting for the next load; it is shown at most once.
     */
    private var readyAd: AdType? = null

    /** The manager's callback as this loader's type, or one that ignores everything. */
    protected abstract fun callbackOf(manager: AdManagerBase): Callback

    /** Asks the ad network for one ad; it answers through [onLoaded] or [onFailed]. */
    protected abstract fun requestAd(
        context: Context,
        adUnitId: String,
        onLoaded: (AdType) -> Unit,
        onFailed: (String) -> Unit,
    )

    /** Shows a loaded ad and answers [callback] when it closes or cannot be shown. */
    protected abstract fun show(activity: Activity, ad: AdType, callback: Callback)

    fun load(activity: Activity, adUnitId: String, manager: AdManagerBase) {
        val callback = callbackOf(manager)
        // Taken and cleared before showing, so it is never shown twice; no timing or analytics is
        // logged for it.
        readyAd?.let {
            readyAd = null
            show(activity, it, callback)
            return
        }
        // Stamped before the request so the manager can time this load.
        manager.loadingStartTime = System.currentTimeMillis()
        requestAd(activity, adUnitId, { ad ->
            manager.onLoadingFinished(true)
            show(activity, ad, callback)
        }, { message ->
            Logger.w("$logTag load failed: $message")
            manager.onLoadingFinished(false)
            callback.onAdFailed(message)
        })
    }

    suspend fun preload(context: Context, adUnitId: String, manager: AdManagerBase) {
        // Only one ad is held; a preload while one waits does nothing.
        if (readyAd != null) return
        manager.loadingStartTime = System.currentTimeMillis()
        // A failure resumes with null, so nothing is stored and the load is reported as failed. If
        // the coroutine is cancelled, e.g. by the precache timeout, nothing is stored or reported.
        readyAd = suspendCancellableCoroutine { continuation ->
            requestAd(context, adUnitId, { continuation.resume(it) }, { message ->
                Logger.w("$logTag precache failed: $message")
                continuation.resume(null)
            })
        }
        manager.onLoadingFinished(readyAd != null)
    }
}
