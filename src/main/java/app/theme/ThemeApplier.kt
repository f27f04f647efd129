/*
 * Applies stored color themes to the offers and contact-support screens. Themes are kept as JSON
 * under a light key and a dark key in private shared preferences. loadSystemTheme picks the key
 * from the current night-mode flag, and loadTheme decodes it with Gson, returning null when
 * nothing is stored. applySupportTheme changes only the colors that are set. applyTheme parses
 * each premium color directly and tints the root layout's image and AppCompat text views before
 * setting specific text colors and the progress spinner.
 */
package app.theme

import U7.ViewIds
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import com.google.gson.Gson
import com.telriro.premiumhelper.support.ContactSupportActivity
import premium.offers.OffersActivity

class ThemeApplier(
    private val context: Context,
) {

    /**
     * This class only reads these preferences, through the "dark_theme" and "light_theme" keys in
     * loadTheme.
     */
    private val prefs = context.getSharedPreferences("theme_prefs", Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * Depth-first walk. A ViewGroup only recurses into its children, and leaf views other than
     * ImageView or AppCompatTextView are left unchanged.
     */
    private fun applyTintRecursively(view: View, color: Int) {
        when (view) {
            is ViewGroup -> {
                for (i in 0 until view.childCount) {
                    applyTintRecursively(view.getChildAt(i), color)
                }
            }

            is ImageView -> {
                view.setColorFilter(color)
            }

            is AppCompatTextView -> {
                view.setTextColor(color)
                tintCompoundDrawables(view, color)
            }
        }
    }

    private fun tintCompoundDrawables(view: TextView, tint: Int) {
        view.compoundDrawables.forEach { drawable ->
            drawable?.let {
                // mutate() stops the tint from spreading to other views that share this drawable's
                // constant state.
                drawable.mutate()
                val wrapped = DrawableCompat.wrap(drawable)
                DrawableCompat.setTint(wrapped, tint)
            }
        }
    }

    fun applySupportTheme(activity: ContactSupportActivity, phTheme: PHTheme) {
        val sendBtn: Button? = activity.findViewById(ViewIds.supportSendButton)
        // A missing button or unset color is skipped. Set colors must be strings parseColor
        // accepts, such as "#RRGGBB", or it throws IllegalArgumentException.
        sendBtn?.let {
            phTheme.supportSendBtnBgColor?.let { bgColor ->
                ViewCompat.setBackgroundTintList(
                    it,
                    ColorStateList.valueOf(Color.parseColor(bgColor))
                )
            }
            phTheme.supportSendBtnTextColor?.let { txtColor ->
                it.setTextColor(Color.parseColor(txtColor))
            }
        }
    }

    fun applyTheme(activity: OffersActivity, phTheme: PHTheme) {
        // CTA button
        val ctaButton = activity.findViewById<TextView?>(ViewIds.premiumCtaButton)
        ctaButton?.let {
            it.setTextColor(Color.parseColor(phTheme.premiumCtaTextColor))
            val backColor = ColorStateList.valueOf(Color.parseColor(phTheme.premiumCtaBackgroundColor))
            ViewCompat.setBackgroundTintList(it, backColor)
        }
        // Root background
        val rootLayout = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        rootLayout.setBackgroundColor(Color.parseColor(phTheme.premiumBackgroundColor))
        // Icon color
        val iconColor = Color.parseColor(phTheme.premiumIconsColor!!)
        activity.findViewById<ImageView?>(ViewIds.premiumIcon)?.setColorFilter(iconColor)

        // Texts color
        applyTintRecursively(rootLayout, iconColor)
        activity.findViewById<TextView?>(ViewIds.premiumPrimaryText)
            ?.setTextColor(Color.parseColor(phTheme.premiumPrimaryTextColor))
        activity.findViewById<TextView?>(ViewIds.premiumPrimaryText)
            ?.setTextColor(Color.parseColor(phTheme.premiumPrimaryTextColor))
        listOf(
            activity.findViewById<TextView>(ViewIds.premiumText1),
            activity.findViewById<TextView>(ViewIds.premiumText2),
            activity.findViewById<TextView>(ViewIds.premiumText3),
        ).forEach {
            it.setTextColor(Color.parseColor(phTheme.premiumSecondaryTextColor))
        }

        // The spinner's indeterminate drawable is tinted with the secondary text color.
        val drawable = activity.findViewById<ProgressBar>(ViewIds.premiumProgress).indeterminateDrawable
        if (drawable != null) {
            val wrapped = DrawableCompat.wrap(drawable)
            DrawableCompat.setTint(
                wrapped,
                Color.parseColor(phTheme.premiumSecondaryTextColor)
            )
        }
    }

    fun loadSystemTheme(): PHTheme? {
        // uiMode is masked down to its night bits; any value other than UI_MODE_NIGHT_YES,
        // including undefined, counts as light.
        val isDarkMode =
            context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        return loadTheme(isDarkMode)
    }

    fun loadTheme(isDarkMode: Boolean): PHTheme? {
        val key = if (isDarkMode) {
            "dark_theme"
        } else {
            "light_theme"
        }
        val json = prefs.getString(key, null)
        // Returns null when the key is absent; fields missing from the stored JSON stay null.
        return json?.let { gson.fromJson(it, PHTheme::class.java) }
    }

}
