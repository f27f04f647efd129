/*
 * Robolectric tests for the offers screen. They cover reaching it from a premium mod's install
 * button, the failed offer state, applying a stored theme, the contrast check in a debuggable
 * build, and a purchase update that must not grant full access. The open helper builds
 * OffersActivity and then idles the main looper, so that work posted during setup has reached the
 * view model and the views before anything is asserted.
 */
package premium.offers

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.TextView
import kotlinx.coroutines.MainScope
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import app.theme.ContrastChecker
import app.theme.ThemeMode
import billing.LoadingStrategy
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.jaltatra.texturesmcpe.R
import com.jaltatra.texturesmcpe.view.ItemActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import paywall.StateHandleFactory
import paywall.UiStateHolder
import util.AppUtils

@RunWith(RobolectricTestRunner::class)
class OffersScreenTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun open(intent: Intent = Intent(app, OffersActivity::class.java)): OffersActivity =
        Robolectric.buildActivity(OffersActivity::class.java, intent).setup().get().also {
            // Without idling, callbacks posted to the main looper during setup would not have run
            // yet, and the assertions would see a screen that has not finished loading.
            ShadowLooper.idleMainLooper()
        }

    @Test
    fun premiumModDownloadOpensOffersWhichShowBillingFailureAndClose() {
        // The mod screen receives the mod URL under the "mapa" key and a premium marker; its
        // install button is expected to start the offers screen, tagged with the
        // access_all_content source.
        val modIntent = Intent(app, ItemActivity::class.java)
            .putExtra("mapa", AppUtils.getFirstModUrl()).putExtra("ispremium", true)
        val mod = Robolectric.buildActivity(ItemActivity::class.java, modIntent).setup().get()
        mod.findViewById<Button>(R.id.addtominecraft).performClick()
        val offersIntent = shadowOf(mod).nextStartedActivity
        assertEquals(OffersActivity::class.java.name, offersIntent.component!!.className)
        assertEquals("access_all_content", offersIntent.getStringExtra(OffersActivity.EXTRA_SOURCE))

        val offers = open(offersIntent)
        // ViewModelProvider(offers) returns the activity's existing OffersViewModel, so this reads
        // the same state the screen rendered.
        val state = ViewModelProvider(offers)[OffersViewModel::class.java].offers.value
        assertTrue(state is UiState.Failed)
        // In the failed state the second text view shows the failure string, and both the progress
        // indicator and the CTA button are gone, which leaves closing as the only action.
        assertEquals(app.getString(R.string.ph_offers_failed), offers.findViewById<TextView>(R.id.premium_text_2).text)
        assertEquals(View.GONE, offers.findViewById<View>(R.id.premium_progress).visibility)
        assertEquals(View.GONE, offers.findViewById<View>(R.id.premium_cta_button).visibility)

        offers.findViewById<View>(R.id.premium_close).performClick()
        assertTrue(offers.isFinishing)
        // Closing finishes only the offers screen: the mod screen underneath stays open, and full
        // access is still not granted.
        assertFalse(mod.isFinishing)
        assertFalse(AppUtils.hasFullAccess())
    }

    @Test
    fun storedThemeStylesTheScreen() {
        // Each premium key in the stored light theme styles one part of the screen: the background
        // styles the root view, and separate keys set the CTA text, the primary text and the
        // secondary text. For example, #00FFFF is read back as Color.CYAN on the third text view.
        app.getSharedPreferences("theme_prefs", Context.MODE_PRIVATE).edit().putString(
            "light_theme",
            """{"premiumBackgroundColor":"#101010","premiumIconsColor":"#00FF00","premiumCtaBackgroundColor":"#0000FF",
               "premiumCtaTextColor":"#FFFF00","premiumPrimaryTextColor":"#FF0000","premiumSecondaryTextColor":"#00FFFF"}"""
        ).commit()
        val offers = open()
        // The first child of the content frame is the root of the inflated layout, and its
        // background is expected to be a plain ColorDrawable.
        val root = offers.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0)
        assertEquals(Color.parseColor("#101010"), (root.background as ColorDrawable).color)
        assertEquals(Color.YELLOW, offers.findViewById<TextView>(R.id.premium_cta_button).currentTextColor)
        assertEquals(Color.RED, offers.findViewById<TextView>(R.id.premium_primary_text).currentTextColor)
        assertEquals(Color.CYAN, offers.findViewById<TextView>(R.id.premium_text_3).currentTextColor)
    }

    @Test
    fun contrastCheckInDebugModePassesTheScreenThemeAndThrowsOnLowContrast() {
        // Marks the app as debuggable so the contrast checker runs; with the screen's own theme,
        // this first call must not throw.
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        val offers = open()
        val viewModel = ViewModelProvider(offers)[OffersViewModel::class.java]
        viewModel.showContrastChecker(offers)

        // A dark overlay's background under the screen's own dark text.
        offers.theme.applyStyle(androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dark, true)
        // Once the text contrasts too little with its background, both the view model's entry
        // point and the checker called directly must throw IllegalStateException.
        assertThrows(IllegalStateException::class.java) { viewModel.showContrastChecker(offers) }
        assertThrows(IllegalStateException::class.java) { ContrastChecker().checkAllTextContrast(offers) }
    }

    @Test
    fun purchaseThatDoesNotVerifyNeverMakesTheUserPremium() {
        // A standalone UiStateHolder on MainScope with a fresh saved state, used only to feed a
        // purchase update straight into onPurchasesUpdated.
        val holder = UiStateHolder<Unit>(
            MainScope(), StateHandleFactory.create(SavedStateHandle()), LoadingStrategy.DEFAULT, "", ThemeMode.LIGHT
        )
        // The purchase JSON says the item is purchased and acknowledged, and the assertion below
        // confirms that the parsed state reads PURCHASED. The test then checks that this state
        // alone, with a signature that does not verify, does not make the user premium.
        val purchase = Purchase(
            """{"productId":"premium_subscription","purchaseState":1,"purchaseToken":"token","acknowledged":true}""",
            "c2lnbmF0dXJl"
        )
        assertEquals(Purchase.PurchaseState.PURCHASED, purchase.purchaseState)
        holder.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(), listOf(purchase))
        assertFalse(AppUtils.hasFullAccess())
    }
}
