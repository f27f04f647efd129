package billing

/**
 * Reads an offer's free-trial length from its product id, which names it as "trial_<days>d"
 * (e.g. "premium_trial_7d_yearly").
 */
object TrialResolver {

    enum class TrialPeriod { NONE, THREE_DAYS, SEVEN_DAYS, THIRTY_DAYS, OTHER }

    private val TRIAL_DAYS = Regex("trial_(\\d+)d")

    fun fromProductId(productId: String): TrialPeriod {
        // Only the first match counts; "premium_trial_14d" gives OTHER. A digit run beyond Int
        // range makes toInt throw.
        val days = TRIAL_DAYS.find(productId)?.groupValues?.get(1)?.toInt() ?: return TrialPeriod.NONE
        return when (days) {
            3 -> TrialPeriod.THREE_DAYS
            7 -> TrialPeriod.SEVEN_DAYS
            30 -> TrialPeriod.THIRTY_DAYS
            else -> TrialPeriod.OTHER
        }
    }
}
