/*
 * Drives a star-rating screen with five stars. Each show*Step method sets the star flags up to the
 * chosen star in the state flow, and currentGrade reads the highest set flag back as a grade. The
 * on* handlers turn the user's choice into one-shot RateEvents on a buffered channel and into at
 * most one analytics rate event. Support emails from configuration choose the rating text and
 * decide whether onRateClicked does anything. Analytics records the screen as shown when the view
 * model is created.
 */
package rating.bar

import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import tracking.RateTracker
import config.ConfigKeys
import config.PremiumStrings
import app.config.AppConfiguration
import com.telriro.premiumhelper.PremiumHelper
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import app.logging.Logger

class RateUsViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {
    companion object {
        /**
         * Returns "unknown" when the saved state has no rate_source entry.
         */
        private fun readRateSource(savedStateHandle: SavedStateHandle): String {
            return savedStateHandle["rate_source"] ?: "unknown"
        }
    }

    /**
     * Set by onPositiveRate, so that a later onCancel reports the flow as finished through the
     * dialog rather than NONE.
     */
    private var rateCompleted = false
    /**
     * Guards sendRateEvent so that only the first of cancel or rate logs an analytics event for
     * this view model.
     */
    private var eventSent = false

    /**
     * The buffer lets the handlers' trySend queue events while nothing is collecting;
     * receiveAsFlow hands each event to a single collector.
     */
    private val eventChannel = Channel<RateEvent>(Channel.BUFFERED)
    val events = eventChannel.receiveAsFlow()
    /**
     * Read lazily, on the first call to sendRateEvent.
     */
    private val rateSource by lazy { readRateSource(savedStateHandle) }

    private val remoteConfig: AppConfiguration = PremiumHelper.getInstance().configuration
    private val supportEmail: String = remoteConfig.get(ConfigKeys.PH_SUPPORT_EMAIL)
    private val supportVipEmail: String = remoteConfig.get(ConfigKeys.PH_SUPPORT_VIP_EMAIL)
    /**
     * True when either email is blank; the inactive rating text is then shown and onRateClicked
     * returns without doing anything.
     */
    private val supportEmailsMissing =
        supportEmail.isBlank() || supportVipEmail.isBlank()

    /**
     *  Define uiState of Rate Us
     */
    private val mutableUiState = MutableStateFlow(
        RateUsUiState(
            prompt = false,
            secondStep = false,
            thirdStep = false,
            fourthStep = false,
            finalStep = false,
            isUnderlineVisible = false,
            ratingText = if (supportEmailsMissing) PremiumStrings.RATE_STRING_INACTIVE else PremiumStrings.RATE_STRING_ACTIVE,
            showStarLine = true,
            hasReviewAlertCorrectText = false
        )
    )

    val uiState = mutableUiState.asStateFlow()

    init {
        PremiumHelper.getInstance().getAnalytics().onRateUsShown()
    }

    /**
     * Checks the flags from highest to lowest, so the state set by showThirdStep (prompt, second
     * and third) yields 3, and no set flag yields 0.
     */
    private fun currentGrade(): Int {
        return when {
            uiState.value.finalStep -> 5
            uiState.value.fourthStep -> 4
            uiState.value.thirdStep -> 3
            uiState.value.secondStep -> 2
            uiState.value.prompt -> 1
            else -> 0
        }
    }

    /**
     * grade defaults to 0, which is the value cancel reports.
     */
    private fun sendRateEvent(action: String, grade: Int = 0) {
        if (eventSent) return
        eventSent = true

        // A blank saved source is logged as "unknown", the same as a missing one.
        val source = rateSource.let { if (it.isBlank()) "unknown" else it }
        val bundle = bundleOf(
            "RateGrade" to grade,
            "RateDebug" to PremiumHelper.getInstance().getRateDebug(),
            "RateType" to "stars",
            "RateAction" to action,
            "RateSource" to source
        )
        Logger.tag("RateUs").info("Sending event: $bundle")
        PremiumHelper.getInstance().getAnalytics().logEvent(bundle)
    }

    fun onCancel() {
        sendRateEvent("cancel")
        val rateUi = if (rateCompleted) {
            RateUiType.DIALOG
        } else {
            RateUiType.NONE
        }
        // Sent even when an earlier rate event already blocked the analytics call above.
        eventChannel.trySend(RateEvent.FlowCompleted(rateUi))
    }

    /**
     * Sends SendToSupport before logging. Only grade 5 marks the intent as positive and flushes
     * analytics; grades 0 to 4 mark it as negative.
     */
    fun onRateClicked() {
        if (supportEmailsMissing) return
        eventChannel.trySend(RateEvent.SendToSupport(supportEmail, supportVipEmail))
        val grade = currentGrade()
        sendRateEvent("rate", grade)
        if (grade > 4) {
            with(PremiumHelper.getInstance()) {
                getUserProperties().setUserProperty("rate_intent", "positive")
                getAnalytics().flush()
            }
        } else {
            PremiumHelper.getInstance().getUserProperties().setUserProperty("rate_intent", "negative")
        }
        RateTracker.onRated(PremiumHelper.getInstance().getAnalytics())
    }

    /**
     * Unlike onRateClicked, this runs even when support emails are missing and always marks the
     * intent as positive, logging whatever grade the current star state gives.
     */
    fun onPositiveRate() {
        eventChannel.trySend(RateEvent.SendToGooglePlay())
        with(PremiumHelper.getInstance()) {
            getUserProperties().setUserProperty("rate_intent", "positive")
            sendRateEvent("rate", currentGrade())
            getAnalytics().flush()
        }
        RateTracker.onRated(PremiumHelper.getInstance().getAnalytics())
        rateCompleted = true

    }

    /**
     * Each step sets prompt and every lower star flag together, which keeps currentGrade
     * consistent with the stars shown. Steps one to four hide the star line and set
     * hasReviewAlertCorrectText.
     */
    fun showPrompt() {
        mutableUiState.update {
            it.copy(
                prompt = true,
                secondStep = false,
                thirdStep = false,
                fourthStep = false,
                finalStep = false,
                isUnderlineVisible = false,
                hasReviewAlertCorrectText = true,
                showStarLine = false
            )
        }
    }

    fun showSecondStep() {
        mutableUiState.update {
            it.copy(
                prompt = true,
                secondStep = true,
                thirdStep = false,
                fourthStep = false,
                finalStep = false,
                isUnderlineVisible = false,
                hasReviewAlertCorrectText = true,
                showStarLine = false,
            )
        }
    }

    fun showThirdStep() {
        mutableUiState.update {
            it.copy(
                prompt = true,
                secondStep = true,
                thirdStep = true,
                fourthStep = false,
                finalStep = false,
                isUnderlineVisible = false,
                hasReviewAlertCorrectText = true,
                showStarLine = false,
            )
        }
    }

    fun showFourthStep() {
        mutableUiState.update {
            it.copy(
                prompt = true,
                secondStep = true,
                thirdStep = true,
                fourthStep = true,
                finalStep = false,
                isUnderlineVisible = false,
                hasReviewAlertCorrectText = true,
                showStarLine = false,
            )
        }
    }

    /**
     * The only step that shows the underline and the star line again and clears
     * hasReviewAlertCorrectText.
     */
    fun showFinalStep() {
        mutableUiState.update {
            it.copy(
                prompt = true,
                secondStep = true,
                thirdStep = true,
                fourthStep = true,
                finalStep = true,
                isUnderlineVisible = true,
                hasReviewAlertCorrectText = false,
                showStarLine = true
            )
        }
    }


}
