/*
 * Holds optional color strings for the splash, premium offer and support screens. ThemeApplier
 * reads instances from JSON with Gson and parses the fields with Color.parseColor.
 */
package app.theme

data class PHTheme(
    var splashBackgroundColor: String? = null,
    var splashTitleColor: String? = null,
    var premiumBackgroundColor: String? = null,
    var premiumIconsColor: String? = null,
    var premiumCtaBackgroundColor: String? = null,
    var premiumCtaTextColor: String? = null,
    var premiumPrimaryTextColor: String? = null,
    var premiumSecondaryTextColor: String? = null,
    var supportSendBtnBgColor: String? = null,
    var supportSendBtnTextColor: String? = null,
)
