package billing

import android.content.Context
import com.jaltatra.texturesmcpe.R
import offer.OfferItem

/**
 * Formats an offer's price for the premium screen.
 */
class PriceFormatter(private val context: Context) {

    /**
     * LONG: a subscription's recurring price with its billing period ("$4.99 / month").
     */
    enum class PriceLength { LONG }

    private val isoPeriod = Regex("P(\\d+)([DWMY])")

    fun formatPrice(offer: OfferItem, length: PriceLength): String? = when (offer) {
        is OfferItem.Product -> {
            val details = offer.productDetails
            // The last pricing phase is taken as the recurring price, after any free or intro
            // phases. For example, a free phase then $4.99 at P1M gives "$4.99 / month".
            val phase = details.subscriptionOfferDetails?.firstOrNull()
                ?.pricingPhases?.pricingPhaseList?.lastOrNull()
            when {
                // Without a subscription phase, the one-time price is used, and the result is null
                // if neither exists.
                phase != null -> withPeriod(phase.formattedPrice, phase.billingPeriod)
                else -> details.oneTimePurchaseOfferDetails?.formattedPrice
            }
        }
        is OfferItem.Fixed -> offer.price
        is OfferItem.Free -> context.getString(R.string.ph_price_free)
    }

    private fun withPeriod(price: String, billingPeriod: String): String {
        // Compound periods such as "P1Y2M" do not match, so the price is shown without a period.
        val match = isoPeriod.matchEntire(billingPeriod) ?: return price
        val count = match.groupValues[1].toInt()
        val plurals = when (match.groupValues[2]) {
            "D" -> R.plurals.ph_period_days
            "W" -> R.plurals.ph_period_weeks
            "M" -> R.plurals.ph_period_months
            else -> R.plurals.ph_period_years
        }
        // count is passed twice: once to pick the plural form and once as the format argument.
        // "P3M" gives 3.
        val period = context.resources.getQuantityString(plurals, count, count)
        return context.getString(R.string.ph_price_per_period, price, period)
    }
}
