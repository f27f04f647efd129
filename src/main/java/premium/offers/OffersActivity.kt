/*
 * Shows the premium offers screen and reacts to its view model. onCreate wires the close and
 * call-to-action buttons and applies the system theme. While the screen is at least started, it
 * collects three flows: the offers' state into render, the countdown text into showCountdown, and
 * navigation events into navigate. A purchase starts in the view model, and a completed purchase
 * comes back as a navigation event that closes the screen.
 */
package premium.offers

import U7.ViewIds
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.theme.ThemeApplier
import com.jaltatra.texturesmcpe.R
import kotlinx.coroutines.launch

/**
 * The premium offers screen: loads the offers, shows the main offer's price and call to action
 * (or why none could be loaded), buys the main offer and closes once it is bought.
 */
class OffersActivity : AppCompatActivity() {

    private lateinit var viewModel: OffersViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offers)
        // ViewModelProvider returns the same view model instance across configuration changes of
        // this screen.
        viewModel = ViewModelProvider(this)[OffersViewModel::class.java]

        findViewById<TextView>(ViewIds.premiumText1).setText(viewModel.trialDaysRes)
        findViewById<View>(R.id.premium_close).setOnClickListener { navigate(NavigationEvent.CloseScreen) }
        findViewById<Button>(ViewIds.premiumCtaButton).setOnClickListener { viewModel.startPurchase(this) }
        val themeApplier = ThemeApplier(this)
        themeApplier.loadSystemTheme()?.let { themeApplier.applyTheme(this, it) }
        viewModel.showContrastChecker(this)

        lifecycleScope.launch {
            // The three collectors are cancelled when the screen drops below STARTED and
            // relaunched when it returns.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.offers.collect(::render) }
                launch { viewModel.countdown.collect(::showCountdown) }
                launch { viewModel.navigationEvents.collect(::navigate) }
            }
        }
    }

    private fun render(state: UiState<OffersData>) {
        val cta = findViewById<Button>(ViewIds.premiumCtaButton)
        val price = findViewById<TextView>(ViewIds.premiumText2)
        val secondPrice = findViewById<TextView>(R.id.premium_second_price)
        val links = findViewById<TextView>(ViewIds.premiumText3)
        findViewById<ProgressBar>(ViewIds.premiumProgress).visibility =
            if (state is UiState.Loading) View.VISIBLE else View.GONE
        // The button is enabled only once offers are loaded, so it cannot start a purchase while
        // loading or after a failure.
        cta.isEnabled = state is UiState.Success
        when (state) {
            is UiState.Loading -> price.text = null
            is UiState.Failed -> {
                // On failure the button is hidden and the price line shows the failure text
                // instead.
                cta.visibility = View.GONE
                price.setText(R.string.ph_offers_failed)
            }
            is UiState.Success -> {
                val data = state.data
                cta.visibility = View.VISIBLE
                cta.setText(data.ctaTextRes)
                price.text = data.mainOfferPurchasePrice
                secondPrice.text = data.secondOfferPurchasePrice
                // The second price is struck through as a comparison price and hidden when the
                // data has none.
                secondPrice.paintFlags = secondPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                secondPrice.visibility = if (data.secondOfferPurchasePrice == null) View.GONE else View.VISIBLE
                // The terms and privacy URLs fill an HTML string resource, and LinkMovementMethod
                // makes the resulting links clickable.
                links.text = HtmlCompat.fromHtml(
                    getString(R.string.ph_offers_links, data.termsLink, data.privacyLink),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
                links.movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    private fun showCountdown(countdown: String?) {
        val view = findViewById<TextView>(R.id.premium_countdown)
        view.text = countdown
        // A null countdown hides the view; any text shows it.
        view.visibility = if (countdown == null) View.GONE else View.VISIBLE
    }

    private fun navigate(event: NavigationEvent) {
        when (event) {
            is NavigationEvent.CloseScreen -> finish()
            is NavigationEvent.OpenNewScreen -> {
                // OpenNewScreen replaces this screen: the new activity starts and this one
                // finishes.
                startActivity(Intent(this, event.activityClass))
                finish()
            }
        }
    }

    companion object {
        /**
         * This intent extra names where the screen was opened from; the view model's state handle
         * reads it back as source.
         */
        const val EXTRA_SOURCE = "source"
    }
}
