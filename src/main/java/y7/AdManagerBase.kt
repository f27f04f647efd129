package y7

import android.app.Application
import android.content.Context
import androidx.core.os.bundleOf
import app.config.AppConfiguration
import app.logging.Logger
import com.telriro.ads.AdCallback
import com.telriro.ads.AdFormat
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.Preferences
import config.ConfigKeys
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import scope.PhScope

/**
 * The base of the library's ad managers: the configuration and ad unit ids, the caller's callback,
 * load timing and precaching.
 */
abstract class AdManagerBase(
    protected val phScope: PhScope,
    protected val application: Application,
    protected val configuration: AppConfiguration,
    protected val preferences: Preferences,
    private val analytics: Analytics,
) {
    abstract val logTag: String
    abstract val adType: AdFormat

    /** The ad unit ids, read from the configuration on each access. */
    class AdUnitIds(private val configuration: AppConfiguration) {
        val rewarded: String
            get() = configuration.get(ConfigKeys.AD_UNIT_REWARDED)
    }

    /**
     * Reads on each access, so a changed ad unit id is picked up without a new manager.
     */
    protected val adUnitIds = AdUnitIds(configuration)

    /** Set by the loader when it asks its ad network for an ad. */
    var loadingStartTime = 0L

    /** The caller's callback for the next ad; a spent one-shot callback is no longer handed out. */
    var callback: AdCallback? = null
        get() = field?.takeUnless { it.isSpent }

    /**
     * Kept so reset can precache again with the same timeout; null until preCacheAd is first
     * called.
     */
    private var preCacheTimeout: Long? = null
    private var preCacheJob: Job? = null

    /** Loads an ad ahead of time with the application context, for the next show. */
    protected abstract suspend fun preload(context: Context)

    open fun onLoadingFinished(success: Boolean) {
        analytics.logEvent(if (success) "ad_loaded" else "ad_load_failed", bundleOf("ad_type" to adType.name))
    }

    /**
     * Loads an ad now so that the next show needs no wait; a load that takes longer than [timeout]
     * ms is given up.
     */
    open fun preCacheAd(timeout: Long) {
        // Stored before the allowed check, so a later reset tries again even if this type is not
        // allowed now.
        preCacheTimeout = timeout
        if (!configuration.isAdTypeAllowed(adType)) return
        // Only one precache runs at a time; a new call cancels the previous one.
        preCacheJob?.cancel()
        preCacheJob = phScope.launch {
            // preload returns Unit, so null here can only mean the timeout ran out.
            if (withTimeoutOrNull(timeout) { preload(application) } == null) {
                Logger.w("$logTag precaching gave up after $timeout ms")
            }
        }
    }

    open fun onDestroy() {
        preCacheJob?.cancel()
        // Drops the caller's callback so later loads do not answer it.
        callback = null
    }

    /** Drops a running precache and precaches again, with the subclass's current loader. */
    open fun reset() {
        preCacheJob?.cancel()
        // Does nothing if preCacheAd was never called.
        preCacheTimeout?.let { preCacheAd(it) }
    }
}
