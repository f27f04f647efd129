/*
 * Drives a premium screen's offers through Play Billing. loadOffers asks its loader for product
 * ids, connects the client and queries their details, then publishes Loading followed by Success
 * or Failed on uiState. startPurchase opens the billing flow for a loaded product, and the result
 * comes back to this object as the client's listener in onPurchasesUpdated. A verified purchase
 * marks the user premium, is acknowledged, and sends CloseScreen. One billing client serves every
 * call and is disconnected when the scope's job completes.
 */
package paywall

import android.app.Activity
import androidx.core.os.bundleOf
import app.logging.Logger
import app.theme.ThemeMode
import billing.LoadingStrategy
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.jaltatra.texturesmcpe.R
import com.jaltatra.texturesmcpe.util.Security
import com.telriro.premiumhelper.PremiumHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import offer.OfferItem
import premium.offers.NavigationEvent
import premium.offers.UiState
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Loads a premium screen's offers from Play Billing, keeps their state, and buys them: a purchase
 * whose signature verifies with the app's licence key makes the user premium and closes the screen.
 */
class UiStateHolder<T>(
    private val scope: CoroutineScope,
    private val stateHandle: StateHandleFactory.StateHandle,
    private val loadingStrategy: LoadingStrategy,
    private val trialDaysRes: String,
    private val currentTheme: ThemeMode,
) : PurchasesUpdatedListener {

    private val application = PremiumHelper.getInstance().application
    /**
     * The client reports purchases to this object, so every flow started here ends in
     * onPurchasesUpdated.
     */
    private val billingClient = BillingClient.newBuilder(application)
        .enablePendingPurchases()
        .setListener(this)
        .build()
    private val mutableUiState = MutableStateFlow<UiState<T>>(UiState.Loading)
    /**
     * The channel is buffered, so a CloseScreen sent while nothing collects is kept until a
     * collector arrives; receiveAsFlow hands each event to one collector only.
     */
    private val navigationChannel = Channel<NavigationEvent>(Channel.BUFFERED)
    /**
     * Holds the last loadOffers call with its arguments so reloadOffers can repeat it.
     */
    private var lastLoad: (() -> Unit)? = null

    val startMode: StartMode
        get() = stateHandle.startMode
    val uiState: StateFlow<UiState<T>> = mutableUiState.asStateFlow()
    val navigationEvents: Flow<NavigationEvent> = navigationChannel.receiveAsFlow()

    /**
     * The offers of the last successful load, main offer first.
     */
    var currentOffers: List<OfferItem> = emptyList()
        private set

    init {
        // Tying endConnection to the scope's job ends the billing connection together with the
        // scope's owner.
        scope.coroutineContext.job.invokeOnCompletion { billingClient.endConnection() }
    }

    /**
     * [loader] gives the product ids; their offers become the screen's data through [transform].
     * Any failure (billing unavailable, no offers) ends in [UiState.Failed].
     */
    fun loadOffers(
        loader: suspend () -> List<String>,
        transform: (List<OfferItem>) -> T,
        onLoaded: suspend () -> Unit,
    ) {
        lastLoad = { loadOffers(loader, transform, onLoaded) }
        scope.launch {
            mutableUiState.value = UiState.Loading
            try {
                // withTimeoutOrNull gives null once the timeout passes, and the loader runs inside
                // that timeout too. The null becomes an exception, so a timeout ends in Failed
                // like any other error.
                val offers = withTimeoutOrNull(loadingStrategy.timeoutMillis) { queryOffers(loader()) }
                    ?: throw IllegalStateException("Offers not loaded in ${loadingStrategy.timeoutMillis} ms")
                val data = transform(offers)
                // This is set only after transform succeeds, so a failing transform leaves the
                // previous offers in place.
                currentOffers = offers
                mutableUiState.value = UiState.Success(data)
            } catch (e: Exception) {
                // Cancellation of the scope is rethrown instead of being shown as Failed.
                if (e is CancellationException) throw e
                Logger.e(e, "Offers not loaded")
                mutableUiState.value = UiState.Failed(e)
                return@launch
            }
            // This is reached only on success, because the failure path returns; the analytics
            // event and onLoaded both follow the Success state.
            PremiumHelper.getInstance().getAnalytics().logEvent(
                "offers_shown",
                bundleOf("source" to stateHandle.source, "trial_days" to trialDaysRes, "theme" to currentTheme.value)
            )
            onLoaded()
        }
    }

    /**
     * Does nothing before the first loadOffers call. onReload runs as soon as the new load is
     * launched, before its result is known.
     */
    fun reloadOffers(onReload: () -> Unit) {
        lastLoad?.let {
            it()
            onReload()
        }
    }

    /**
     * Only Play Billing products can be bought; the flow's result arrives in [onPurchasesUpdated].
     */
    fun startPurchase(offer: OfferItem, activity: Activity) {
        // Fixed and Free offers return here with no effect.
        val details = (offer as? OfferItem.Product)?.productDetails ?: return
        scope.launch {
            try {
                connect()
                val product = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
                // A subscription is bought with its first offer's token. One-time products have no
                // subscription offers and go without a token.
                details.subscriptionOfferDetails?.firstOrNull()?.let { product.setOfferToken(it.offerToken) }
                val flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(product.build())).build()
                val result = billingClient.launchBillingFlow(activity, flowParams)
                if (result.responseCode != BillingResponseCode.OK) Logger.w("Purchase not started: ${result.debugMessage}")
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                Logger.e(e, "Purchase not started")
            }
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        // Cancelled or failed flows and a null purchase list end here with no change.
        if (result.responseCode != BillingResponseCode.OK || purchases == null) return
        // Only completed purchases whose signature checks out count; pending ones are left out.
        val verified = purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED && isVerified(it) }
        if (verified.isEmpty()) return
        // Premium is granted once for the whole batch, before any acknowledgement. Each
        // acknowledgement runs asynchronously and its result is only logged.
        PremiumHelper.getInstance().userManager.makePremium()
        verified.filterNot { it.isAcknowledged }.forEach {
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(it.purchaseToken).build()
            billingClient.acknowledgePurchase(params) { ack -> Logger.d("Purchase acknowledged: ${ack.responseCode}") }
        }
        navigationChannel.trySend(NavigationEvent.CloseScreen)
    }

    private fun isVerified(purchase: Purchase): Boolean = try {
        // An IOException thrown during verification counts as not verified.
        Security.verifyPurchase(application.getString(R.string.license_key), purchase.originalJson, purchase.signature)
    } catch (e: IOException) {
        false
    }

    private suspend fun queryOffers(productIds: List<String>): List<OfferItem> {
        connect()
        // Subscriptions are queried first, then one-time products. The result follows the order of
        // productIds, drops ids with no details, and prefers the subscription entry if an id
        // appears in both lists. For example, ids [a, b, c] with b found as a subscription and a
        // as one-time give [a, b].
        val details = queryProductDetails(productIds, ProductType.SUBS) + queryProductDetails(productIds, ProductType.INAPP)
        return productIds.mapNotNull { id -> details.firstOrNull { it.productId == id } }.map { OfferItem.Product(it) }
    }

    private suspend fun connect() {
        // A ready client is reused; otherwise the coroutine waits for the setup callback.
        if (billingClient.isReady) return
        suspendCancellableCoroutine { continuation ->
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) {
                    // The callback may arrive after the waiting coroutine was cancelled, and
                    // resuming it then would throw.
                    if (!continuation.isActive) return
                    if (result.responseCode == BillingResponseCode.OK) continuation.resume(Unit)
                    else continuation.resumeWithException(billingError(result))
                }

                override fun onBillingServiceDisconnected() {
                    // A disconnection is only logged here; no waiting coroutine is resumed by it.
                    Logger.w("Billing service disconnected")
                }
            })
        }
    }

    /**
     * Builds one product entry per id, all of the given type, then suspends until the asynchronous
     * query answers. A non-OK answer resumes with billingError's exception.
     */
    private suspend fun queryProductDetails(productIds: List<String>, type: String): List<ProductDetails> {
        val products = productIds.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(type).build()
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        return suspendCancellableCoroutine { continuation ->
            billingClient.queryProductDetailsAsync(params) { result, details ->
                if (result.responseCode == BillingResponseCode.OK) continuation.resume(details)
                else continuation.resumeWithException(billingError(result))
            }
        }
    }

    private fun billingError(result: BillingResult) =
        IllegalStateException("Billing answered ${result.responseCode}: ${result.debugMessage}")
}
