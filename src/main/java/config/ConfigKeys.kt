/*
 * Declares typed configuration keys. Each ConfigParam pairs a key with a default value and parses
 * stored text into its own type. ConfigKeys lists the library's keys for mod downloads, paywall
 * products, legal links, rating, support, ads and campaign attribution.
 */
package config

/**
 * A named configuration value with the type it is read as and the value used when none is set.
 */
sealed class ConfigParam<T>(val key: String, val defaultValue: T) {
    /**
     * Turns stored text into the value's type. As the subclasses show, it may throw on text it
     * cannot read.
     */
    abstract fun parse(value: String): T

    class StringParam(key: String, defaultValue: String) : ConfigParam<String>(key, defaultValue) {
        override fun parse(value: String) = value
    }

    class BooleanParam(key: String, defaultValue: Boolean) : ConfigParam<Boolean>(key, defaultValue) {
        /**
         * Only exactly "true" or "false" parse; text such as "TRUE" or "1" throws
         * IllegalArgumentException.
         */
        override fun parse(value: String) = value.toBooleanStrict()
    }

    class IntParam(key: String, defaultValue: Int) : ConfigParam<Int>(key, defaultValue) {
        /**
         * Text that is not a decimal integer, such as "2.5", throws NumberFormatException.
         */
        override fun parse(value: String) = value.toInt()
    }
}

/**
 * The premium library's configuration keys.
 */
object ConfigKeys {
    /**
     * This is the base of the four mod URL defaults; each one appends a world file name to it.
     */
    private const val STAND_IN = "http://127.0.0.1:8765/mods/"

    val MOD_URL_FIRST = ConfigParam.StringParam("mod_url_first", STAND_IN + "hard.mcworld")
    val MOD_URL_SECOND = ConfigParam.StringParam("mod_url_second", STAND_IN + "easy.mcworld")
    val MOD_URL_THIRD = ConfigParam.StringParam("mod_url_third", STAND_IN + "double_world.mcworld")
    val MOD_URL_FOURTH = ConfigParam.StringParam("mod_url_fourth", STAND_IN + "redstone_world.mcworld")

    /**
     * The three paywall defaults are product ids, matching the sku in their keys.
     */
    val PAYWALL_LINK_DEFAULT = ConfigParam.StringParam("main_sku", "premium_subscription")
    val PAYWALL_LINK_TRIAL = ConfigParam.StringParam("onetime_offer_sku", "premium_trial")
    val PAYWALL_LINK_EXTRA = ConfigParam.StringParam("onetime_offer_strikethrough_sku", "premium_yearly")
    val PH_SHOW_TRIAL_ON_CTA = ConfigParam.BooleanParam("show_trial_on_cta", true)
    val PH_TERMS_URL = ConfigParam.StringParam("terms_url", "https://127.0.0.1/terms")
    val PH_PRIVACY_URL = ConfigParam.StringParam("privacy_url", "https://127.0.0.1/privacy")
    val PH_ENABLE_CONTRAST_CHECKER = ConfigParam.BooleanParam("enable_contrast_checker", true)

    val PH_RATE_US_COUNT = ConfigParam.IntParam("rate_us_count", 2)
    val PH_SUPPORT_EMAIL = ConfigParam.StringParam("support_email", "")
    val PH_SUPPORT_VIP_EMAIL = ConfigParam.StringParam("support_vip_email", "")
    val PH_SHOW_MANAGE_SUBSCRIPTIONS_SETTINGS_ITEM = ConfigParam.BooleanParam("show_manage_subscriptions", true)

    val ADS_PROVIDER = ConfigParam.StringParam("ads_provider", "admob")
    val REWARDED_AD_PRECACHE_ENABLED = ConfigParam.BooleanParam("rewarded_ad_precache_enabled", true)
    /**
     * By default every AdFormat is allowed: the entry names are joined by commas in declaration
     * order, so entries A and B would give "A,B".
     */
    val PH_ALLOWED_AD_TYPES =
        ConfigParam.StringParam("allowed_ad_types", com.telriro.ads.AdFormat.entries.joinToString(",") { it.name })
    // AdMob's published sample ad unit for rewarded ads.
    val AD_UNIT_REWARDED = ConfigParam.StringParam("ad_unit_rewarded", "ca-app-pub-3940256099942544/5224354917")

    val PH_CAMPAIGN_ATTRIBUTION_ENABLED = ConfigParam.BooleanParam("campaign_attribution_enabled", true)
    val PH_CAMPAIGN_ATTRIBUTION_LINK = ConfigParam.StringParam("campaign_attribution_link", "")
}
