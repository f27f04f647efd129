package util

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.config.AppConfiguration
import app.logging.Logger
import com.telriro.premiumhelper.PremiumHelper
import config.ConfigKeys
import kotlinx.coroutines.flow.Flow
import premium.offers.OffersActivity
import rating.bar.RateSource
import rating.bar.RateUsActivity

/**
 * The app's glue to its premium library: set-up, analytics, the premium status, the purchase
 * screen and the happy moment.
 */
object AppUtils {
    /**
     * Set when the app opens another app (a picker, the store) and is about to leave the
     * foreground; cleared when the app is set up again.
     */
    @JvmStatic
    var externalLaunchPending = false
        /**
         * Only prepareExternalLaunch sets it and only setUp clears it; other callers can only read
         * it.
         */
        private set

    @JvmStatic
    fun init(app: Application) {
        PremiumHelper.initialize(app, AppConfiguration())
    }

    @JvmStatic
    fun setUp() {
        // Cleared first, so a set-up after coming back from another app starts with no launch
        // pending.
        externalLaunchPending = false
        PremiumHelper.getInstance().setUp()
    }

    @JvmStatic
    fun logEvent(name: String) {
        PremiumHelper.getInstance().getAnalytics().logEvent(name)
    }

    @JvmStatic
    fun getFirstModUrl(): String = PremiumHelper.getInstance().configuration.get(ConfigKeys.MOD_URL_FIRST)

    @JvmStatic
    fun getSecondModUrl(): String = PremiumHelper.getInstance().configuration.get(ConfigKeys.MOD_URL_SECOND)

    @JvmStatic
    fun getThirdModUrl(): String = PremiumHelper.getInstance().configuration.get(ConfigKeys.MOD_URL_THIRD)

    @JvmStatic
    fun getFourthModUrl(): String = PremiumHelper.getInstance().configuration.get(ConfigKeys.MOD_URL_FOURTH)

    @JvmStatic
    fun hasFullAccess(): Boolean = PremiumHelper.getInstance().userManager.isPremium

    /**
     * Emits the premium status now and again on each change of it.
     */
    @JvmStatic
    fun purchaseFlow(): Flow<Boolean> = PremiumHelper.getInstance().userManager.premiumFlow()

    @JvmStatic
    fun showPurchase(activity: Activity, source: String) {
        activity.startActivity(
            Intent(activity, OffersActivity::class.java).putExtra(OffersActivity.EXTRA_SOURCE, source)
        )
    }

    /**
     * The happy moment after an install: after [delay] ms the rate-us screen opens, while the
     * library's rate count allows it.
     */
    @JvmStatic
    fun onInstallFinished(activity: Activity, delay: Int) {
        // Posted to the main looper, so the check and the start run on the main thread after delay
        // ms; the activity is held until then.
        Handler(Looper.getMainLooper()).postDelayed({
            Logger.d("happy moment from ${activity.localClassName}")
            val rateCountManager = PremiumHelper.getInstance().rateCountManager
            // The count is checked when the delay ends, not when it starts.
            if (rateCountManager.canShowRateDialog()) {
                activity.startActivity(
                    Intent(activity, RateUsActivity::class.java)
                        .putExtra(RateUsActivity.EXTRA_RATE_SOURCE, RateSource.FromHappyMoment.name)
                )
                // Recorded only after the screen was allowed and started.
                rateCountManager.onRateDialogShown()
            }
        }, delay.toLong())
    }

    @JvmStatic
    fun prepareExternalLaunch() {
        externalLaunchPending = true
    }

    @JvmStatic
    fun showInfo(activity: Activity) {
        // Flag 0 asks for the basic package info, which is enough for versionName.
        val info = activity.packageManager.getPackageInfo(activity.packageName, 0)
        AlertDialog.Builder(activity)
            .setTitle(activity.applicationInfo.loadLabel(activity.packageManager))
            .setMessage("Version ${info.versionName}")
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
