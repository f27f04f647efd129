package paywall

import androidx.lifecycle.SavedStateHandle
import premium.offers.OffersActivity

/**
 * Reads the premium screen's arguments (its intent extras) from the view model's saved state.
 */
object StateHandleFactory {
    /**
     * The mode is stored as the enum constant's name, e.g. "START_LIKE_PRO"; case must match.
     */
    const val KEY_START_MODE = "start_mode"

    fun create(savedStateHandle: SavedStateHandle): StateHandle = StateHandle(savedStateHandle)

    class StateHandle(private val handle: SavedStateHandle) {
        // Read under OffersActivity's extra key, so the opener must set it there; null when
        // absent.
        val source: String?
            get() = handle[OffersActivity.EXTRA_SOURCE]

        /**
         * An absent or unknown mode gives [StartMode.DEFAULT].
         */
        val startMode: StartMode
            get() = StartMode.entries.firstOrNull { it.name == handle.get<String>(KEY_START_MODE) }
                ?: StartMode.DEFAULT
    }
}
