/*
 * Checks that theme colors meet minimum contrast ratios and throws IllegalStateException at the
 * first pair that falls short. checkAllTextContrast runs a fixed list of foreground/background
 * attribute pairs through checkContrast. checkContrast resolves both colors, plus an optional
 * alpha, from the activity theme. It blends the foreground over the background by that alpha and
 * computes the WCAG relative-luminance ratio. The result is compared with 4.5 for normal text, or
 * 3.0 for large text and non-text UI. A missing attribute or an unsupported alpha type raises
 * IllegalArgumentException instead.
 */
package app.theme

import U7.ColorResources
import U7.ThemeAttrs
import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

class ContrastChecker {

    /**
     * Selects the minimum ratio: 4.5 for NORMAL_TEXT, and 3.0 for both LARGE_TEXT and NON_TEXT_UI.
     */
    private enum class TextContrastLevel { NORMAL_TEXT, LARGE_TEXT, NON_TEXT_UI }

    private fun checkContrast(
        context: Context,
        @AttrRes fgAttr: Int,
        @AttrRes bgAttr: Int,
        @AttrRes alphaAttr: Int?,
        targetLevel: TextContrastLevel
    ) {
        val minRequired = when (targetLevel) {
            TextContrastLevel.NORMAL_TEXT -> 4.5
            TextContrastLevel.LARGE_TEXT -> 3.0
            TextContrastLevel.NON_TEXT_UI -> 3.0
        }

        val fgColor = resolveColor(context, fgAttr)
        val bgColor = resolveColor(context, bgAttr)
        val alpha = alphaAttr?.let { resolveAlpha(context, it) } ?: 1f

        // An unset window background is compared against the fallback background color
        val finalBgColor = when {
            // Only the backgroundColor attribute gets this fallback; a 0 resolved from any other
            // attribute is used as is, as transparent black.
            bgColor == 0 && bgAttr == ThemeAttrs.backgroundColor ->
                ContextCompat.getColor(context, ColorResources.fallbackBackground)

            else -> bgColor
        }

        val ratio = contrastRatio(fgColor, finalBgColor, alpha)
        if (ratio < minRequired) {
            throw IllegalStateException(
                "Contrast ratio $ratio too low between the content: ${colorResourceName(fgAttr)} " +
                        "and the background: ${colorResourceName(bgAttr)}. " +
                        "Content alpha: $alpha"
            )
        }
    }

    /**
     * Blends fg over bg channel by channel using alpha, then returns (lighter + 0.05) / (darker +
     * 0.05), so the result runs from 1.0 for identical colors to 21.0 for black on white. Black at
     * alpha 0.5 over white gives channels of 0.5, a luminance of about 0.214 and a ratio of about
     * 1.05 / 0.264 ≈ 3.98. That passes a 3.0 check but fails a 4.5 check.
     */
    private fun contrastRatio(fgColor: Int, bgColor: Int, alpha: Float): Double {
        val (fr, fg, fb) = toNormalizedRgb(fgColor)
        val (br, bg, bb) = toNormalizedRgb(bgColor)

        val r = fr * alpha + br * (1 - alpha)
        val g = fg * alpha + bg * (1 - alpha)
        val b = fb * alpha + bb * (1 - alpha)

        val lum1 = relativeLuminance(r, g, b)
        val lum2 = relativeLuminance(br, bg, bb)
        return (max(lum1, lum2) + 0.05) / (min(lum1, lum2) + 0.05)
    }

    private fun toNormalizedRgb(color: Int): Triple<Double, Double, Double> {
        // Extracts the 8-bit RGB channels of an ARGB int into 0..1 and ignores the alpha byte;
        // 0xFF336699 gives (0.2, 0.4, 0.6).
        val r = ((color shr 16) and 0xFF) / 255.0
        val g = ((color shr 8) and 0xFF) / 255.0
        val b = (color and 0xFF) / 255.0
        return Triple(r, g, b)
    }

    private fun relativeLuminance(r: Double, g: Double, b: Double): Double {
        // Linearizes each sRGB channel before weighting it. The weights sum to 1.0, so white has a
        // luminance of 1 and black a luminance of 0.
        fun channel(c: Double) = if (c <= 0.03928) c / 12.92 else ((c + 0.055) / 1.055).pow(2.4)
        return 0.2126 * channel(r) + 0.7152 * channel(g) + 0.0722 * channel(b)
    }

    private fun colorResourceName(attr: Int): String? {
        // Uses reflection to find the ThemeAttrs field whose static int equals attr; used only for
        // error messages, and null when no field matches.
        return ThemeAttrs::class.java.fields
            .firstOrNull { it.getInt(null) == attr }
            ?.name
    }

    private fun resolveColor(context: Context, @AttrRes attr: Int): Int {
        val typedValue = TypedValue()
        val found = context.theme.resolveAttribute(attr, typedValue, true)
        if (!found) throw IllegalArgumentException("Attribute not found in theme: ${colorResourceName(attr)}")

        // A resource reference is resolved through resources; otherwise data already holds an
        // inline color literal.
        return if (typedValue.resourceId != 0) {
            context.resources.getColor(typedValue.resourceId)
        } else {
            typedValue.data
        }
    }

    private fun resolveAlpha(context: Context, @AttrRes attr: Int): Float {
        val typedValue = TypedValue()
        val found = context.theme.resolveAttribute(attr, typedValue, true)
        if (!found) throw IllegalArgumentException("Attribute not found in theme: ${colorResourceName(attr)}")

        // Float and fraction values come out as 0..1 opacities such as 0.6, integer types are
        // converted unchanged, and every other type is rejected.
        return when (typedValue.type) {
            TypedValue.TYPE_FLOAT -> typedValue.float
            TypedValue.TYPE_FRACTION -> typedValue.getFraction(1.0f, 1.0f)
            TypedValue.TYPE_INT_DEC, TypedValue.TYPE_INT_HEX -> typedValue.data.toFloat()
            TypedValue.TYPE_DIMENSION -> throw IllegalArgumentException("Attribute is dimension; expected fraction or float.")
            else -> throw IllegalArgumentException("Unsupported type for opacity: ${typedValue.type}")
        }
    }

    /**
     * Checks run in this order and stop at the first failure. Only the first pair uses
     * backgroundColor, so it is the only one that can use the fallback background. headingColor on
     * surfaceColor is checked three times, each with a different alpha and level.
     */
    fun checkAllTextContrast(context: AppCompatActivity) {
        checkContrast(
            context,
            ThemeAttrs.textColorPrimary,
            ThemeAttrs.backgroundColor,
            null,
            TextContrastLevel.NORMAL_TEXT
        )
        checkContrast(
            context,
            ThemeAttrs.accentColor,
            ThemeAttrs.surfaceColor,
            ThemeAttrs.accentAlpha,
            TextContrastLevel.NON_TEXT_UI
        )
        checkContrast(
            context,
            ThemeAttrs.iconTint,
            ThemeAttrs.surfaceColor,
            null,
            TextContrastLevel.NON_TEXT_UI
        )
        checkContrast(
            context,
            ThemeAttrs.headingColor,
            ThemeAttrs.surfaceColor,
            null,
            TextContrastLevel.LARGE_TEXT
        )
        checkContrast(
            context,
            ThemeAttrs.headingColor,
            ThemeAttrs.surfaceColor,
            ThemeAttrs.headingAlpha,
            TextContrastLevel.NORMAL_TEXT
        )
        checkContrast(
            context,
            ThemeAttrs.buttonColor,
            ThemeAttrs.surfaceColor,
            null,
            TextContrastLevel.NON_TEXT_UI
        )
        checkContrast(
            context,
            ThemeAttrs.headingColor,
            ThemeAttrs.surfaceColor,
            null,
            TextContrastLevel.NORMAL_TEXT
        )
        checkContrast(
            context,
            ThemeAttrs.subtitleColor,
            ThemeAttrs.surfaceColor,
            ThemeAttrs.headingAlpha,
            TextContrastLevel.LARGE_TEXT
        )
    }

}
