package rating.bar

import androidx.annotation.ColorRes

/**
 * The colour resources of a rating bar; a missing pressed or disabled colour is taken from the
 * default style.
 */
class RatingBarStyle(
    @ColorRes private val background: Int,
    @ColorRes private val pressed: Int? = null,
    @ColorRes private val disabled: Int? = null
) {
    fun backgroundColor() = background
    /**
     * Null when not given; the default style's colour is used instead.
     */
    fun pressedColor() = pressed
    fun disabledColor() = disabled
}
