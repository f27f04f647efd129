package app.premium

import android.content.Context
import com.telriro.premiumhelper.a_2
import component.ScopedComponent
import scope.PhScope

/**
 * Keeps the application context and analytics; adds nothing beyond its scoped base.
 */
class PremiumContextTracker (
    phScope: PhScope,
    private val applicationContext: Context,
    private val analytics: a_2
) : ScopedComponent(phScope) {

}
