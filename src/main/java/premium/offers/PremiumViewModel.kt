/*
 * Base view model for the premium screen. It builds a loader that holds the offers UI state,
 * starts loading in init with the coordinator turning config links and offers into OffersData, and
 * exposes the loader's state and navigation flows. After offers load in trial mode it starts a
 * countdown to the end of a one-day window and writes the remaining time into countdown each
 * second. When the countdown ends, the offers reload. The mode comes from the saved-state start
 * mode, and trial status comes from the user's premium flag, which is read once. Subclasses may
 * override trialDaysRes and reloadOffers.
 */
package premium.offers

import android.app.Activity
import android.app.Application
import android.os.CountDownTimer
import android.text.format.DateUtils

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import app.theme.ContrastChecker
import app.theme.detectThemeMode

import billing.LoadingStrategy
import billing.PriceFormatter

import paywall.OffersSource
import paywall.StartMode
import paywall.StateHandleFactory
import paywall.UiStateHolder

import config.ConfigKeys

import com.telriro.premiumhelper.PremiumHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Supports [trial and non-trial offers][isTrialEnabled]
 * Supports default and start-like-pro modes [from args][isStartLikePro]
 */
abstract class PremiumViewModel protected constructor(
    application: Application,
    savedStateHandle: SavedStateHandle,
    protected val premiumOffersCoordinator: PremiumOffersCoordinator = PremiumOffersCoordinator(
        context = application,
        priceFormatter = PriceFormatter(application),
        configuration = PremiumHelper.getInstance().configuration
    )
) : AndroidViewModel(application), OffersSource<OffersData> {

    /**
     * Read on first access and cached for the lifetime of the view model.
     */
    private val userPremium by lazy { isUserPremium() }

    private val offersLoader: UiStateHolder<OffersData> = UiStateHolder(
        scope = viewModelScope,
        stateHandle = StateHandleFactory.create(savedStateHandle),
        loadingStrategy = LoadingStrategy.DEFAULT,
        trialDaysRes = application.resources.getResourceName(trialDaysRes),
        currentTheme = application.detectThemeMode(),
    )

    /**
     * Declared after offersLoader because it reads the start mode from it.
     */
    private val startLikePro = offersLoader.startMode == StartMode.START_LIKE_PRO
    private var countDownTimer: CountDownTimer? = null
    private val mutableCountdown = MutableStateFlow<String?>(null)

    override val offers: StateFlow<UiState<OffersData>>
        get() = offersLoader.uiState
    override val navigationEvents: Flow<NavigationEvent>
        get() = offersLoader.navigationEvents

    val countdown = mutableCountdown.asStateFlow()

    init {
        // The loader lambda supplies the paywall link values, transform turns the loaded offers
        // into OffersData, and onLoaded runs once loading has finished.
        offersLoader.loadOffers(
            loader = {
                premiumOffersCoordinator.getPaywallLinks(isTrialEnabled, isStartLikePro)
            },
            transform = {
                premiumOffersCoordinator.createOfferState(it, isTrialEnabled, isStartLikePro)
            },
            onLoaded = ::handleOffersLoaded
        )
    }

    open val trialDaysRes: Int
        @StringRes
        get() = when {
            startLikePro -> PremiumHelper.getInstance().configuration.trialDaysStartLikePro
            isTrialEnabled -> PremiumHelper.getInstance().configuration.trialDaysTrial
            else -> PremiumHelper.getInstance().configuration.trialDaysDefault
        }

    /**
     * Reports the cached premium flag of the user.
     */
    val isTrialEnabled: Boolean
        get() = userPremium

    val isStartLikePro: Boolean
        get() = startLikePro

    private fun isUserPremium(): Boolean {
        return PremiumHelper.getInstance().userManager.isPremium
    }

    override fun onCleared() {
        super.onCleared()
        // Stops ticks so the timer no longer writes countdown or triggers a reload after the view
        // model is cleared.
        countDownTimer?.cancel()
    }

    open fun reloadOffers(): Unit = offersLoader.reloadOffers { }

    fun startPurchase(activity: Activity) {
        // Buys the first, main offer, and does nothing while no offers are loaded.
        val offerItem = offersLoader.currentOffers.firstOrNull() ?: return
        offersLoader.startPurchase(offerItem, activity)
    }

    fun showContrastChecker(activity: AppCompatActivity) {
        val premiumHelper = PremiumHelper.getInstance()
        // Runs only in debug mode with the contrast checker flag on in config.
        if (premiumHelper.isDebugMode &&
            premiumHelper.configuration.get(ConfigKeys.PH_ENABLE_CONTRAST_CHECKER)
        ) {
            ContrastChecker().checkAllTextContrast(activity)
        }
    }

    private fun startCountdown() {
        // This guard keeps a single timer running even if offers load again.
        if (countDownTimer != null) {
            return
        }

        val instance = PremiumHelper.getInstance()
        instance.userManager.onCountdownStarted()
        val startTime = instance.preferences.countdownStartTime
        val timePassed = System.currentTimeMillis() - startTime
        // The window is one day from the stored start time: if the countdown started 20 hours ago,
        // timeLeft is 4 hours, or 14,400,000 ms.
        val timeLeft = DateUtils.DAY_IN_MILLIS - timePassed
        countDownTimer = OfferCountdownTimer(timeLeft, this).also { it.start() }
    }

    private suspend fun handleOffersLoaded() {
        if (isTrialEnabled && !isStartLikePro) {
            // Switches to the main thread, so the timer is created and the countDownTimer field is
            // written there.
            withContext(Dispatchers.Main.immediate) { startCountdown() }
        }
    }

    private class OfferCountdownTimer(
        msLeft: Long,
        private val viewModel: PremiumViewModel,
    ) : CountDownTimer(msLeft, 1000) {

        override fun onTick(millisUntilFinished: Long) {
            // The modulos split the remaining time into clock fields: 3,725,000 ms gives 1, 2 and
            // 5, shown as 01:02:05.
            val hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 24
            val min = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60
            val sec = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
            viewModel.mutableCountdown.value =
                String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, min, sec)
        }

        override fun onFinish() {
            // Clearing the field lets startCountdown create a new timer after the reload.
            viewModel.countDownTimer = null
            viewModel.reloadOffers()
        }
    }
}
