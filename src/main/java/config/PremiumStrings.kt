package config

import com.jaltatra.texturesmcpe.R

/**
 * The premium library's texts, by their string resource ids.
 */
object PremiumStrings {
    val RATE_STRING_ACTIVE = R.string.ph_rate_active
    val RATE_STRING_INACTIVE = R.string.ph_rate_inactive
}
