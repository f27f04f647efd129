package com.telriro.premiumhelper.ui.preferences

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import com.telriro.premiumhelper.PremiumHelper

/**
 * A settings item of the premium library: locked for users without premium unless its helper's
 * lock is turned off, and shown or hidden by [refreshVisibility] with the premium status once it is
 * attached to a screen.
 */
open class PremiumPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : Preference(context, attrs) {
    protected val preferenceHelper = PreferenceHelper()

    override fun onAttached() {
        super.onAttached()
        // Visibility follows the status at attach time only; later changes need another
        // [refreshVisibility] call.
        refreshVisibility(PremiumHelper.getInstance().userManager.isPremium)
    }

    override fun performClick() {
        // A locked item drops the click, so neither its listener nor its intent runs.
        if (!preferenceHelper.isLocked()) super.performClick()
    }

    open fun refreshVisibility(isPremium: Boolean) {}
}
