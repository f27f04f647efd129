/*
 * Navigation requests that either close the current screen or open a given Activity class.
 */
package premium.offers

import android.app.Activity

sealed interface NavigationEvent {
    data object CloseScreen : NavigationEvent
    data class OpenNewScreen(val activityClass: Class<out Activity>) : NavigationEvent
}
