package U7

import com.jaltatra.texturesmcpe.R

/**
 * The premium library's views that ThemeApplier looks up, by their resource ids.
 */
object ViewIds {
    /**
     * These are ids for findViewById. If a layout lacks the view, the lookup gives null.
     */
    val premiumCtaButton = R.id.premium_cta_button
    val premiumIcon = R.id.premium_icon
    val premiumPrimaryText = R.id.premium_primary_text
    val premiumText1 = R.id.premium_text_1
    val premiumText2 = R.id.premium_text_2
    val premiumText3 = R.id.premium_text_3
    val premiumProgress = R.id.premium_progress
    val supportSendButton = R.id.support_send_button
}
