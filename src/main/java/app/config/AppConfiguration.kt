package app.config

import com.jaltatra.texturesmcpe.R
import com.telriro.ads.AdFormat
import config.ConfigKeys
import config.ConfigParam

/**
 * The premium library's configuration: values set by the app over the keys' defaults. A value that
 * does not parse as its key's type gives the default.
 */
class AppConfiguration(private val values: Map<String, String> = emptyMap()) {

    fun <T> get(param: ConfigParam<T>): T {
        val value = values[param.key] ?: return param.defaultValue
        // If parse throws, the default comes back instead of an exception reaching the caller.
        return runCatching { param.parse(value) }.getOrDefault(param.defaultValue)
    }

    /**
     * The premium screen's trial-days texts, one per mode (string resources).
     */
    val trialDaysDefault = R.string.ph_trial_days_default
    val trialDaysTrial = R.string.ph_trial_days_trial
    val trialDaysStartLikePro = R.string.ph_trial_days_start_like_pro

    /** The value set for [key] in [source], as it was set, or [defaultValue]. */
    fun getValue(source: AppConfiguration, key: String, defaultValue: String): String =
        source.values[key] ?: defaultValue

    /** An ad format is allowed when the allowed-ad-types setting lists it (comma-separated, any case). */
    fun isAdTypeAllowed(adType: AdFormat): Boolean =
        get(ConfigKeys.PH_ALLOWED_AD_TYPES).split(',').any { it.trim().equals(adType.name, ignoreCase = true) }

    /** The ad networks the library loads ads from; ADS_PROVIDER names one. */
    enum class AdProvider { ADMOB, APPLOVIN }
}
