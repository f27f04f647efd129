/*
 * Gathers the premium library's string resource ids under named constants. Each value is an id
 * from the app's R class, not the text itself.
 */
package config

import com.jaltatra.texturesmcpe.R

/**
 * The premium library's string resources.
 */
object PremiumStrings {
    val CTA_TEXT = R.string.ph_cta_text
    val CTA_DEFAULT = R.string.ph_cta_default
    val CTA_NONE = R.string.ph_cta_none
    val CTA_THREE_DAYS = R.string.ph_cta_three_days
    val CTA_SEVEN_DAYS = R.string.ph_cta_seven_days
    val CTA_THIRTY_DAYS = R.string.ph_cta_thirty_days
    val CTA_TRIAL_OFFER = R.string.ph_cta_trial_offer
    val RATE_STRING_ACTIVE = R.string.ph_rate_active
    val RATE_STRING_INACTIVE = R.string.ph_rate_inactive
}
