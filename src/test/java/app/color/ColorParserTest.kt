/*
 * Checks resolveColor on the short and long hex forms, on light-or-dark colour pairs, and on
 * malformed strings.
 */
package app.color

import androidx.compose.ui.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test

class ColorParserTest {

    @Test
    fun resolvesTheFourHexForms() {
        // A three-digit form doubles each digit and is opaque, so "#F0A" becomes FFFF00AA; with
        // four digits, the first digit is alpha, so "#8F0A" becomes 88FF00AA.
        assertEquals(Color(0xFFFF00AA), resolveColor("#F0A", false))
        assertEquals(Color(0x88FF00AA), resolveColor("#8F0A", false))
        // Six digits are opaque; with eight digits, the first byte is alpha.
        assertEquals(Color(0xFF123456), resolveColor("#123456", true))
        assertEquals(Color(0x40123456), resolveColor("#40123456", true))
    }

    @Test
    fun dualColourFollowsTheTheme() {
        // In "light|dark", a false flag picks the first half and a true flag picks the second.
        assertEquals(Color(0xFFFF0000), resolveColor("#FF0000|#00FF00", false))
        assertEquals(Color(0xFF00FF00), resolveColor("#FF0000|#00FF00", true))
    }

    @Test
    fun badInputGivesTheFallback() {
        // A missing '#', non-hex digits, five digits, an empty or bad half, or a third part each
        // give Color.Unspecified.
        for (bad in listOf("FF0000", "#GG0000", "#12345", "#FF0000|", "#FF0000|#nope", "#F00|#0F0|#00F")) {
            assertEquals(bad, Color.Unspecified, resolveColor(bad, false))
        }
    }
}
