/*
 * Builds the display data for the premium offers screen: prices, the call-to-action string
 * resource, and the config values of the paywall links. Every method treats trial mode as trial
 * enabled and not start-like-pro. Outside trial mode, createOfferState falls back to getCtaTextRes
 * to pick the main offer's text.
 */
package premium.offers

import android.content.Context

import billing.PriceFormatter
import billing.TrialResolver
import billing.TrialResolver.TrialPeriod

import config.ConfigKeys
import config.PremiumStrings

import offer.OfferItem

import app.config.AppConfiguration

class PremiumOffersCoordinator(
    private val context: Context,
    private val priceFormatter: PriceFormatter,
    private val configuration: AppConfiguration
) {

    /**
     * Free offers return the default text before any trial lookup. For Product and Fixed offers,
     * the trial period is resolved from the product id or the fixed period string.
     */
    fun getCtaTextRes(offer: OfferItem): Int {
        val isBillingOffer = offer is OfferItem.Product || offer is OfferItem.Fixed
        if (!isBillingOffer) return PremiumStrings.CTA_DEFAULT

        val trialPeriod = when (offer) {
            is OfferItem.Fixed -> TrialResolver.fromProductId(offer.period)
            is OfferItem.Product -> TrialResolver.fromProductId(offer.productDetails.productId)
            is OfferItem.Free -> TrialPeriod.NONE
        }

        // A non-blank custom CTA text takes precedence over the trial-based text
        return when {
            // This branch is checked first, so an offer without a trial gets CTA_NONE even when a
            // custom CTA text is set.
            trialPeriod == TrialPeriod.NONE -> PremiumStrings.CTA_NONE
            context.getString(PremiumStrings.CTA_TEXT).isBlank() -> {
                // With blank custom text, the config flag decides the result: true maps 3, 7 or 30
                // days to their texts and any other period to CTA_NONE, while false gives
                // CTA_DEFAULT.
                configuration.get(ConfigKeys.PH_SHOW_TRIAL_ON_CTA).let { showTrialOnCta ->
                    if (showTrialOnCta) {
                        when (trialPeriod) {
                            TrialPeriod.THREE_DAYS -> PremiumStrings.CTA_THREE_DAYS
                            TrialPeriod.SEVEN_DAYS -> PremiumStrings.CTA_SEVEN_DAYS
                            TrialPeriod.THIRTY_DAYS -> PremiumStrings.CTA_THIRTY_DAYS
                            else -> PremiumStrings.CTA_NONE
                        }
                    } else {
                        PremiumStrings.CTA_DEFAULT
                    }
                }
            }
            else -> PremiumStrings.CTA_TEXT
        }
    }

    fun createOfferState(offers: List<OfferItem>, trialEnabled: Boolean, startLikePro: Boolean): OffersData {
        // An empty list throws. The first offer is the main one, and the second, if present, is
        // the alternative.
        val mainOffer = offers.firstOrNull() ?: throw RuntimeException("Main Offer details not found")
        val needShowTrial = trialEnabled && !startLikePro
        // In trial mode the raw store price is shown, which is null for Free or for a Product
        // without one-time details. Otherwise the formatter builds the long form.
        val mainOfferPurchasePrice = if (needShowTrial) {
            when (mainOffer) {
                is OfferItem.Product -> mainOffer.productDetails.oneTimePurchaseOfferDetails?.formattedPrice
                is OfferItem.Fixed -> mainOffer.price
                is OfferItem.Free -> null
            }
        } else {
            priceFormatter.formatPrice(mainOffer, PriceFormatter.PriceLength.LONG)
        }

        val secondOffer = offers.getOrNull(1)
        val secondOfferPurchasePrice = if (needShowTrial) {
            when (secondOffer) {
                is OfferItem.Product -> secondOffer.productDetails.oneTimePurchaseOfferDetails?.formattedPrice
                is OfferItem.Fixed -> secondOffer.price
                else -> null
            }
        } else {
            // Outside trial mode no second price is produced.
            null
        }
        return OffersData(
            needShowTrial = trialEnabled,
            startLikePro = startLikePro,
            ctaTextRes = if (needShowTrial) PremiumStrings.CTA_TRIAL_OFFER else getCtaTextRes(mainOffer),
            mainOfferPurchasePrice = mainOfferPurchasePrice,
            secondOfferPurchasePrice = secondOfferPurchasePrice,
            termsLink = configuration.get(ConfigKeys.PH_TERMS_URL),
            privacyLink = configuration.get(ConfigKeys.PH_PRIVACY_URL)
        )
    }

    /**
     * Trial mode yields two links, trial and extra. For example, trialEnabled=true with
     * startLikePro=true gives only the default link, because listOfNotNull drops the null second
     * key.
     */
    fun getPaywallLinks(trialEnabled: Boolean, startLikePro: Boolean): List<String> = listOfNotNull(
        if (trialEnabled && !startLikePro) ConfigKeys.PAYWALL_LINK_TRIAL else ConfigKeys.PAYWALL_LINK_DEFAULT,
        if (trialEnabled && !startLikePro) ConfigKeys.PAYWALL_LINK_EXTRA else null
    ).map { configuration.get(it) }
}
