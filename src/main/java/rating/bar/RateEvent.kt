/*
 * Outcomes and follow-up actions the rate screen hands to whatever collects its events.
 */
package rating.bar

sealed class RateEvent {
    data class SendToSupport(val supportEmail: String, val supportVipEmail: String) : RateEvent()
    data class SendToGooglePlay(val withDelay: Boolean = false) : RateEvent()
    data class FlowCompleted(val rateUi: RateUiType): RateEvent()
}
