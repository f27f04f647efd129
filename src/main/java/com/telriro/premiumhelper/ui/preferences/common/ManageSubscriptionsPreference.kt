/*
 * A settings item that opens subscription management when clicked and is never locked for
 * non-premium users.
 */
package com.telriro.premiumhelper.ui.preferences.common

import android.content.Context
import android.util.AttributeSet
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.ui.preferences.PremiumPreference
import config.ConfigKeys

class ManageSubscriptionsPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : PremiumPreference(context, attrs) {
    init {
        preferenceHelper.setLockEnabled(false)
        setOnPreferenceClickListener {
            PremiumHelper.getInstance().subscriptionManager.showManageSubscriptions(context)
            true
        }
    }

    /**
     * Shown only when the user is premium and the config flag is on. A false flag hides it even
     * for premium users.
     */
    override fun refreshVisibility(isPremium: Boolean) {
        PremiumHelper.getInstance()
            .configuration.get(ConfigKeys.PH_SHOW_MANAGE_SUBSCRIPTIONS_SETTINGS_ITEM)
            .let { value -> isVisible = isPremium && value }
    }
}
