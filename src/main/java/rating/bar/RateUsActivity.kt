/*
 * Shows the rate-us screen and follows RateUsViewModel. Each of the five stars calls one step of
 * the view model, and the rate button, underlined store link and cancel each report to it. While
 * the screen is started, the view model's state lights the stars reached, shows or hides the hint,
 * feedback and store link, and sets the button text. Events open the contact-support screen with
 * both support addresses, open the store page, or close this screen.
 */
package rating.bar

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.jaltatra.texturesmcpe.R
import com.telriro.premiumhelper.support.ContactSupportActivity
import kotlinx.coroutines.launch
import res.Colors

/**
 * The rate-us screen: five stars that walk [RateUsViewModel]'s steps, a rate button, a link to the
 * store page once all five stars are given, and cancel. The "rate_source" extra names where it was
 * opened from.
 */
class RateUsActivity : AppCompatActivity() {

    companion object {
        /**
         * Key of the intent extra naming where the screen was opened from.
         */
        const val EXTRA_RATE_SOURCE = "rate_source"
    }

    private lateinit var viewModel: RateUsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ph_activity_rate_us)
        viewModel = ViewModelProvider(this)[RateUsViewModel::class.java]

        // Stars and steps share an index: tapping the third star, index 2, calls showThirdStep.
        // Both lists must keep the same length and order.
        val stars = listOf(R.id.rate_star_1, R.id.rate_star_2, R.id.rate_star_3, R.id.rate_star_4, R.id.rate_star_5)
            .map { findViewById<ImageView>(it) }
        val steps = listOf(viewModel::showPrompt, viewModel::showSecondStep, viewModel::showThirdStep,
            viewModel::showFourthStep, viewModel::showFinalStep)
        stars.forEachIndexed { i, star -> star.setOnClickListener { steps[i]() } }
        val rateButton = findViewById<Button>(R.id.rate_button)
        rateButton.setOnClickListener { viewModel.onRateClicked() }
        val rateOnPlay = findViewById<TextView>(R.id.rate_on_play)
        // The store link is underlined so it reads as a link.
        rateOnPlay.paintFlags = rateOnPlay.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        rateOnPlay.setOnClickListener { viewModel.onPositiveRate() }
        findViewById<View>(R.id.rate_cancel).setOnClickListener { viewModel.onCancel() }
        applyStyle(rateButton)

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.uiState.collect { state ->
                        val reached = listOf(state.prompt, state.secondStep, state.thirdStep, state.fourthStep, state.finalStep)
                        stars.forEachIndexed { i, star ->
                            star.setImageResource(if (reached[i]) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off)
                        }
                        findViewById<View>(R.id.rate_hint).visibility = visibleIf(state.showStarLine)
                        findViewById<View>(R.id.rate_feedback).visibility = visibleIf(state.hasReviewAlertCorrectText)
                        rateOnPlay.visibility = visibleIf(state.isUnderlineVisible)
                        rateButton.setText(state.ratingText)
                    }
                }
                // The events collector runs in the repeatOnLifecycle block itself, after the state
                // collector is launched. Both stop when the screen drops below STARTED.
                viewModel.events.collect { onEvent(it) }
            }
        }
    }

    private fun visibleIf(shown: Boolean) = if (shown) View.VISIBLE else View.GONE

    private fun onEvent(event: RateEvent) {
        // SendToSupport passes both addresses, and ContactSupportActivity picks the VIP one for a
        // premium user.
        when (event) {
            is RateEvent.SendToSupport -> startActivity(
                Intent(this, ContactSupportActivity::class.java)
                    .putExtra(ContactSupportActivity.EXTRA_EMAIL, event.supportEmail)
                    .putExtra(ContactSupportActivity.EXTRA_VIP_EMAIL, event.supportVipEmail)
            )
            is RateEvent.SendToGooglePlay -> openStorePage()
            is RateEvent.FlowCompleted -> finish()
        }
    }

    private fun openStorePage() {
        try {
            // A market: URI opens the store app. When no app handles it, the web page for the same
            // package opens instead.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    /**
     * The bar and button drawables come from the app's colours; the dialog style colours them.
     */
    private fun applyStyle(rateButton: Button) {
        // defaultStyle carries primary, pressed and disabled colours, while style gives only the
        // primary one to the ripple.
        val defaultStyle = RatingBarStyle(R.color.colorPrimary, R.color.colorPrimaryDark, Colors.defaultDisabled)
        val style = RatingBarStyle(R.color.colorPrimary)
        val drawables = RatingBarDrawables()
        findViewById<View>(R.id.rate_stars).background = drawables.createStyledDrawable(this, defaultStyle)
        rateButton.background = drawables.createRipple(this, style, defaultStyle)
        rateButton.setTextColor(drawables.createTintList(this, R.color.textLight))

        val dialogStyle = RateBarDialogStyle.Builder()
            .setButtonColor(ContextCompat.getColor(this, R.color.colorPrimary))
            .setPressedButtonColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
            .setBackgroundColor(ContextCompat.getColor(this, R.color.screenBackground))
            .setTextColor(ContextCompat.getColor(this, R.color.textLight))
            .build()
        // A ColorStateList takes the first state that matches, so the pressed entry must come
        // before the empty array, which matches every state. Without a pressed colour, the button
        // keeps buttonColor when pressed.
        ViewCompat.setBackgroundTintList(rateButton, ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
            intArrayOf(dialogStyle.pressedButtonColor ?: dialogStyle.buttonColor, dialogStyle.buttonColor)
        ))
        // When the style has a button text colour, it replaces the tint list set above.
        dialogStyle.buttonTextColor?.let { rateButton.setTextColor(it) }
        dialogStyle.backgroundColor?.let { findViewById<View>(R.id.rate_root).setBackgroundColor(it) }
        // One text colour is applied to the title, hint, feedback, store link and cancel views.
        dialogStyle.textColor?.let { color ->
            listOf(R.id.rate_title, R.id.rate_hint, R.id.rate_feedback, R.id.rate_on_play, R.id.rate_cancel).forEach { findViewById<TextView>(it).setTextColor(color) }
        }
    }
}
