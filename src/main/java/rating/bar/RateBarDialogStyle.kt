/*
 * Holds the colors for a rate dialog as an immutable value that can only be created through the
 * nested Builder. Each Builder setter stores one color and returns the builder, so calls can be
 * chained. build() then copies the stored values in and fails if the main button color was never
 * set, while every other color may stay null.
 */
package rating.bar

import androidx.annotation.ColorInt

data class RateBarDialogStyle private constructor(
    val buttonColor: Int,
    val disabledButtonColor: Int?,
    val pressedButtonColor: Int?,
    val backgroundColor: Int?,
    val textColor: Int?,
    val buttonTextColor: Int?,
) {
    data class Builder(
        private var buttonColor: Int? = null,
        private var disabledButtonColor: Int? = null,
        private var pressedButtonColor: Int? = null,
        private var backgroundColor: Int? = null,
        private var textColor: Int? = null,
        private var buttonTextColor: Int? = null,
    ) {

        fun setButtonColor(@ColorInt color: Int) = apply { buttonColor = color }
        fun setDisabledButtonColor(@ColorInt color: Int) = apply { disabledButtonColor = color }
        fun setPressedButtonColor(@ColorInt color: Int) = apply { pressedButtonColor = color }
        fun setBackgroundColor(@ColorInt color: Int) = apply { backgroundColor = color }
        fun setTextColor(@ColorInt color: Int) = apply { textColor = color }
        fun setButtonTextColor(@ColorInt color: Int) = apply { buttonTextColor = color }

        /**
         * checkNotNull throws IllegalStateException when setButtonColor was never called; any
         * other color left unset passes through as null.
         */
        fun build(): RateBarDialogStyle {
            return RateBarDialogStyle(
                buttonColor = checkNotNull(buttonColor) { "Main button color is mandatory" },
                disabledButtonColor = disabledButtonColor,
                pressedButtonColor = pressedButtonColor,
                backgroundColor = backgroundColor,
                textColor = textColor,
                buttonTextColor = buttonTextColor,
            )
        }
    }
}
