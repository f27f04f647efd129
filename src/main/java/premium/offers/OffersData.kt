package premium.offers

import androidx.annotation.StringRes

/**
 * What the premium screen shows once the offers are loaded.
 */
data class OffersData(
    val needShowTrial: Boolean,
    val startLikePro: Boolean,
    @StringRes val ctaTextRes: Int,
    val mainOfferPurchasePrice: String?,
    val secondOfferPurchasePrice: String?,
    val termsLink: String,
    val privacyLink: String,
)
