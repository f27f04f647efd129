/*
 * Groups the optional text-style attributes, with a null field meaning the attribute is unset; all
 * fields use Compose types except fontFamily, which is a plain String name.
 */
package component2

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.TextUnit

/**
 * As a data class, two instances with equal attributes compare equal, and copy can change one
 * field while keeping the rest.
 */
internal data class TextStyleParams(
    val color: Color?,
    val fontSize: TextUnit?,
    val fontWeight: FontWeight?,
    val fontStyle: FontStyle?,
    val fontSynthesis: FontSynthesis?,
    val letterSpacing: TextUnit?,
    val baselineShift: BaselineShift?,
    val background: Color?,
    val textDecoration: TextDecoration?,
    val shadow: Shadow?,
    val textAlign: TextAlign?,
    val textDirection: TextDirection?,
    val lineHeight: TextUnit?,
    val fontFamily: String?
)
