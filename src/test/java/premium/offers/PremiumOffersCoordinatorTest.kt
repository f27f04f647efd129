/*
 * Robolectric tests for PremiumOffersCoordinator. The coordinator turns offer items into a CTA
 * text resource, the prices and legal links shown on the paywall, and the list of paywall links.
 * The CTA depends on the kind of offer, the trial length written in the product id, and whether
 * the app's resources override the CTA text. Prices and links depend on whether trial mode and
 * start-like-pro mode are on. Real ProductDetails objects are built from JSON, so subscription and
 * one-time prices come out of the billing library's own parsing.
 */
package premium.offers

import android.content.ContextWrapper
import android.content.res.Resources
import billing.PriceFormatter
import com.android.billingclient.api.ProductDetails
import com.telriro.premiumhelper.PremiumHelper
import config.ConfigKeys
import config.PremiumStrings
import offer.OfferItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PremiumOffersCoordinatorTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The configuration comes from the PremiumHelper singleton, so the expected URLs and links are
     * read from it instead of being written into the test.
     */
    private val configuration = PremiumHelper.getInstance().configuration
    private val coordinator = PremiumOffersCoordinator(app, PriceFormatter(app), configuration)

    /**
     * ProductDetails has no public constructor, so reflection calls its String constructor. The
     * JSON holds the id and basic fields, plus optional subscription and one-time fragments that
     * are appended as text starting with a comma.
     */
    private fun product(id: String, phases: String = "", oneTime: String = "") = OfferItem.Product(
        ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }
            .newInstance("""{"productId":"$id","type":"subs","title":"t","name":"n","description":"d"$phases$oneTime}""")
    )

    /**
     * One product carries both a monthly subscription phase at 4.99 and a one-time price of 0.99,
     * so the two modes below can be seen picking different prices from the same item. Its id marks
     * a 30-day trial.
     */
    private val monthly = product(
        "premium_trial_30d",
        phases = ""","subscriptionOfferDetails":[{"basePlanId":"m","offerIdToken":"tok","offerTags":[],"pricingPhases":[
            {"priceAmountMicros":4990000,"priceCurrencyCode":"USD","formattedPrice":"$4.99","billingPeriod":"P1M",
             "recurrenceMode":1,"billingCycleCount":0}]}]""",
        oneTime = ""","oneTimePurchaseOfferDetails":{"priceAmountMicros":990000,"priceCurrencyCode":"USD","formattedPrice":"$0.99"}"""
    )

    @Test
    fun ctaTextFollowsOfferTypeTrialPeriodAndCustomText() {
        // Free gets the default text. For fixed offers, the trial length is read from the id: _3d
        // gives three days, and _7d gives seven even with a suffix after it. An id with no trial
        // marker, or with _14d, gets no CTA text.
        assertEquals(PremiumStrings.CTA_DEFAULT, coordinator.getCtaTextRes(OfferItem.Free))
        assertEquals(PremiumStrings.CTA_NONE, coordinator.getCtaTextRes(OfferItem.Fixed("premium_subscription", "1 $")))
        assertEquals(PremiumStrings.CTA_THREE_DAYS, coordinator.getCtaTextRes(OfferItem.Fixed("pro_trial_3d", "1 $")))
        assertEquals(PremiumStrings.CTA_SEVEN_DAYS, coordinator.getCtaTextRes(OfferItem.Fixed("pro_trial_7d_year", "1 $")))
        assertEquals(PremiumStrings.CTA_NONE, coordinator.getCtaTextRes(OfferItem.Fixed("pro_trial_14d", "1 $")))
        assertEquals(PremiumStrings.CTA_THIRTY_DAYS, coordinator.getCtaTextRes(monthly))

        // An app that sets its own CTA text gets it for trial offers, never for offers without one.
        val resources = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
            override fun getString(id: Int) = if (id == PremiumStrings.CTA_TEXT) "Unlock now" else super.getString(id)
        }
        val custom = object : ContextWrapper(app) {
            override fun getResources() = resources
        }
        val customCoordinator = PremiumOffersCoordinator(custom, PriceFormatter(custom), configuration)
        assertEquals(PremiumStrings.CTA_TEXT, customCoordinator.getCtaTextRes(monthly))
        assertEquals(PremiumStrings.CTA_NONE, customCoordinator.getCtaTextRes(OfferItem.Fixed("premium_subscription", "1 $")))
    }

    @Test
    fun pricesAndLinksInTrialAndStartLikeProModes() {
        val offers = listOf(monthly, OfferItem.Fixed("pro_year", "$29.99"))
        // In trial mode the main price is the one-time 0.99, the fixed offer's text is passed
        // through unchanged, and the CTA is the trial-offer string. The result also carries the
        // configured terms and privacy URLs.
        val trial = coordinator.createOfferState(offers, trialEnabled = true, startLikePro = false)
        assertEquals(
            OffersData(true, false, PremiumStrings.CTA_TRIAL_OFFER, "$0.99", "$29.99",
                configuration.get(ConfigKeys.PH_TERMS_URL), configuration.get(ConfigKeys.PH_PRIVACY_URL)),
            trial
        )
        // Start-like-pro mode instead shows the monthly subscription price with a "/ month"
        // suffix, drops the second price, and takes its CTA from the 30-day trial in the id.
        val pro = coordinator.createOfferState(offers, trialEnabled = true, startLikePro = true)
        assertEquals("$4.99 / month", pro.mainOfferPurchasePrice)
        assertEquals(null, pro.secondOfferPurchasePrice)
        assertEquals(PremiumStrings.CTA_THIRTY_DAYS, pro.ctaTextRes)

        // Links switch from the configured trial and extra links to the single
        // premium_subscription id once start-like-pro is on.
        assertEquals(
            listOf(configuration.get(ConfigKeys.PAYWALL_LINK_TRIAL), configuration.get(ConfigKeys.PAYWALL_LINK_EXTRA)),
            coordinator.getPaywallLinks(trialEnabled = true, startLikePro = false)
        )
        assertEquals(listOf("premium_subscription"), coordinator.getPaywallLinks(trialEnabled = true, startLikePro = true))

        // An empty list has no main offer, so building the state throws a RuntimeException with
        // this message instead of returning partial data.
        val error = assertThrows(RuntimeException::class.java) { coordinator.createOfferState(emptyList(), false, false) }
        assertEquals("Main Offer details not found", error.message)
    }
}
