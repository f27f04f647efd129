package rating.bar

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import res.Colors

/**
 * Each call builds fresh drawables, so no state is shared between rating bars.
 */
internal class RatingBarDrawables {

    companion object

    /**
     * 创建基础背景
     * @param context 上下文
     * @param style 样式配置
     * @return 圆角背景
     */
    private fun createBackground(context: Context, style: RatingBarStyle): GradientDrawable {
        return GradientDrawable().apply {
            // An 8 dp radius at density 2.75 gives 22 px; the fraction is truncated, not rounded.
            cornerRadius = dpToPx(8).toFloat()
            setColor(ContextCompat.getColor(context, style.backgroundColor()))
        }
    }

    /**
     * dp转px
     * @param dp dp值
     * @return px值
     */
    private fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

    /**
     * 创建ColorStateList
     * @param baseColor 基础颜色
     * @param pressedColor 按下颜色
     * @param disabledColor 禁用颜色
     * @return ColorStateList
     */
    private fun createRippleColors(
            baseColor: Int,
            pressedColor: Int,
            disabledColor: Int
    ) = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf()
            ),
            intArrayOf(
                pressedColor,
                baseColor,
                disabledColor,
            )
    )

    /**
     * 创建ColorStateList
     * @param context 上下文
     * @param colorRes 颜色资源
     * @return ColorStateList
     */
    fun createTintList(context: Context, @ColorRes colorRes: Int) = ColorStateList(
        arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_enabled)
        ),
        intArrayOf(
                Color.argb(176,
                        Color.red(ContextCompat.getColor(context, colorRes)),
                        Color.green(ContextCompat.getColor(context, colorRes)),
                        Color.blue(ContextCompat.getColor(context, colorRes))
                ),
                ContextCompat.getColor(context, colorRes)
        )
    )

    /**
     * 创建样式化Drawable
     * @param context 上下文
     * @param style 样式配置
     * @return Drawable
     */
    fun createStyledDrawable(context: Context, style: RatingBarStyle): Drawable {
        // The background colour set by createBackground is overwritten here with the disabled
        // colour, or Colors.defaultDisabled when the style has none.
        return createBackground(context, style).apply {
            setColor(ContextCompat.getColor(context, style.disabledColor() ?: Colors.defaultDisabled))
        }
    }

    /**
     * 创建波纹Drawable
     * @param context 上下文
     * @param style 样式配置
     * @param defaultRateBarStyle 默认样式配置
     * @return RippleDrawable
     */
    fun createRipple(
        context: Context,
        style: RatingBarStyle,
        defaultRateBarStyle: RatingBarStyle
    ): RippleDrawable {
        val base = ContextCompat.getColor(context, defaultRateBarStyle.backgroundColor())
        // A pressed colour missing from style falls back to the default style; if the default also
        // has none, the !! throws.
        val pressed = style.pressedColor()?.let { ContextCompat.getColor(context, it) } ?: ContextCompat.getColor(
            context,
            defaultRateBarStyle.pressedColor()!!
        )
        // Same fallback for the disabled colour; a null in both styles throws.
        val disabled = ContextCompat.getColor(
            context,
            style.disabledColor() ?: defaultRateBarStyle.disabledColor()!!
        )

        // The state list is the ripple colour: pressed wins first, then enabled, and the empty
        // state set catches everything else, so disabled is used only when neither matches. Base
        // comes from the default style, not from style.
        return RippleDrawable(
            createRippleColors(
                base,
                pressed,
                disabled
            ),
            createBackground(context, style),
            null
        )
    }
}
