package premium.offers

import android.app.Application
import androidx.lifecycle.SavedStateHandle

/**
 * The premium offers screen's view model, made by the screen's default view model factory with
 * the screen's arguments as its saved state.
 */
class OffersViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
) : PremiumViewModel(application, savedStateHandle)
