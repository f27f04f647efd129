package offer

import com.android.billingclient.api.ProductDetails

/**
 * One offer of the premium screen: a Play Billing product, a fixed price text, or free.
 */
sealed interface OfferItem {
    /**
     * Only this kind carries Play Billing details and can be bought.
     */
    data class Product(val productDetails: ProductDetails) : OfferItem

    /**
     * [period] is named like a product id ("..._trial_7d_..."), [price] is shown as it is.
     */
    data class Fixed(val period: String, val price: String) : OfferItem

    data object Free : OfferItem
}
