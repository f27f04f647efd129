/*
 * Declares a ScopedComponent tied to a PhScope that keeps an application Context and an Analytics
 * instance, with an empty body.
 */
package app.premium

import android.content.Context
import com.telriro.premiumhelper.Analytics
import component.ScopedComponent
import scope.PhScope

class PremiumContextTracker (
    phScope: PhScope,
    private val applicationContext: Context,
    private val analytics: Analytics
) : ScopedComponent(phScope) {

}
