/*
 * Builds the state for a server-driven premium screen by joining the offers state from a
 * UiStateHolder with the layout state from a LayoutManager. On first collection of the holder's
 * state, offers are loaded through PremiumOffersCoordinator and turned into OffersData. Each
 * combined emission becomes Loading while no layout exists, or Content that carries the layout,
 * the offer title and the close and purchase callbacks. The result is shared as a StateFlow that
 * viewModelScope starts eagerly, so loading begins at construction. Defaults for the coordinators
 * and the delegate provider are taken from the PremiumHelper singleton.
 */
package com.telriro.premiumhelper.serverdriven.ui

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import client.ClientProvider
import offers.OffersData
import offers.PremiumOffersCoordinator
import offers.UiState
import holder.StateHandleFactory
import holder.StartMode
import holder.UiStateHolder
import com.telriro.premiumhelper.PremiumHelper
import layout.LayoutManager
import delegates.VmDelegateProvider
import component2.LayoutState
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import coordination.ServerDrivenCoordinator
import logging.Logger

/**
 * ViewModel for server-driven UI.
 * Handles offers loading, purchases, and provides rendered view for Server-Driven UI.
 *
 * @param application Application instance for accessing Premium Helper.
 * @param savedStateHandle SavedStateHandle for preserving ViewModel state across process recreation.
 * @param layoutManager Layout manager for providing layout state.
 * @param premiumOffersCoordinator Coordinator for handling premium offers.
 * @param coordinator Coordinator for ServerDrivenUI.
 * @param vmDelegateProvider Provider for creating UiStateHolder.
 */
internal class ServerDrivenViewModel(
    private val application: Application,
    private val savedStateHandle: SavedStateHandle,
    private val layoutManager: LayoutManager,
    private val premiumOffersCoordinator: PremiumOffersCoordinator =
        PremiumOffersCoordinator(
            application,
            ClientProvider(application),
            PremiumHelper.getInstance().configuration
        ),
    private val coordinator: ServerDrivenCoordinator = PremiumHelper.getInstance().serverDrivenCoordinator,
    vmDelegateProvider: VmDelegateProvider = VmDelegateProvider(PremiumHelper.getInstance()
        .configuration, application)
) : ViewModel() {

    companion object {
        /**
         * The factory builds the ViewModel with the application context and a SavedStateHandle
         * taken from the creation extras, and leaves the remaining dependencies at their defaults.
         * It throws IllegalArgumentException if PremiumHelper has no layoutManager. The cast to T
         * is not checked against modelClass.
         */
        fun createFactory(
            context: Context
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                val application = context.applicationContext as Application
                val savedStateHandle = extras.createSavedStateHandle()
                val layoutManager = PremiumHelper.getInstance().layoutManager
                    ?: throw IllegalArgumentException("Required value was null.")
                return ServerDrivenViewModel(application, savedStateHandle, layoutManager) as T
            }
        }
    }

    /**
     * The holder runs in viewModelScope, so its work is cancelled when the ViewModel is cleared.
     * It reads and writes saved state through the wrapped SavedStateHandle.
     */
    val uiStateHolder: UiStateHolder<OffersData> =
        vmDelegateProvider.create(
            scope = viewModelScope,
            savedState = StateHandleFactory.from(savedStateHandle),
        )
    /**
     * The start mode is read once at construction, so isStartLikePro stays fixed for the
     * ViewModel's lifetime. It is passed to both the offer load and the transform.
     */
    private val startLikePro: Boolean = uiStateHolder.startMode() == StartMode.START_LIKE_PRO

    val isStartLikePro: Boolean
        get() = startLikePro

    private val lazyCoordinatorReady: Lazy<Boolean> = lazy { coordinator.isReady() }

    init {
        Logger.info("[SERVER_DRIVEN] init, ${hashCode()}")
    }

    /**
     * onStart runs loadOffers every time the upstream is collected. With SharingStarted.Eagerly
     * that happens once, immediately, in viewModelScope.
     */
    val uiState: StateFlow<ServerDrivenUiState> = uiStateHolder.state()
        .onStart {
            uiStateHolder.loadOffers(
                load = { premiumOffersCoordinator.loadProductIds(false, isStartLikePro) },
                transform = {
                    premiumOffersCoordinator.createOffersData(it, false, isStartLikePro)
                })
        }
        .combine(layoutManager.layoutState()) { uiState: UiState<OffersData>, layoutState: LayoutState? ->
            val variables = layoutState?.variables()
            Logger.debug("[SERVER_DRIVEN] uiState: $uiState, layoutState.variables: $variables")
            // combine emits again whenever either the offers state or the layout state changes. A
            // null layout always yields Loading, whatever the offers state is.
            if (layoutState != null) {
                // The title is filled only for a Success state. While offers are loading or have
                // failed, Content is still shown, with an empty title.
                val offersData = (uiState as? UiState.Success)?.data()
                ServerDrivenUiState.Content(
                    layoutState = layoutState,
                    offerTitle = offersData?.title().orEmpty(),
                    onClose = { uiStateHolder.close() },
                    onOfferClick = { activity: Activity ->
                        val selectedOffer = uiStateHolder.offers().firstOrNull()
                        if (selectedOffer != null) {
                            // Only the first offer in the holder's list is bought. An empty list
                            // closes the screen instead.
                            uiStateHolder.purchase(selectedOffer, activity)
                        } else {
                            // No offer available - close offers
                            uiStateHolder.close()
                        }
                    }
                )
            } else {
                Logger.warn("[SERVER_DRIVEN] layoutState is null")
                // Initial is shown only until the first combined value arrives. After that, a
                // missing layout is reported as Loading.
                ServerDrivenUiState.Loading
            }
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = ServerDrivenUiState.Initial
        )
}
