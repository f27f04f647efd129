package paywall

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import premium.offers.NavigationEvent
import premium.offers.UiState

/**
 * What a premium screen observes: the offers' state and its one-off navigation requests.
 */
interface OffersSource<T> {
    /**
     * A StateFlow, so a new collector gets the current state at once.
     */
    val offers: StateFlow<UiState<T>>
    val navigationEvents: Flow<NavigationEvent>
}
