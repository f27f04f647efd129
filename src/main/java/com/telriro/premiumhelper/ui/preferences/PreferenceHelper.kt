package com.telriro.premiumhelper.ui.preferences

import com.telriro.premiumhelper.PremiumHelper

/**
 * The premium lock of a preference: while enabled, a user without premium cannot click it.
 */
class PreferenceHelper {
    private var lockEnabled = true

    fun setLockEnabled(enabled: Boolean) {
        lockEnabled = enabled
    }

    /**
     * Premium status is read on every call, so a purchase unlocks the item without a refresh.
     */
    fun isLocked() = lockEnabled && !PremiumHelper.getInstance().userManager.isPremium
}
