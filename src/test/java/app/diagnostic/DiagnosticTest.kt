/*
 * Checks how Diagnostic's comparison orders items by severity and by whether they are hidden.
 */
package app.diagnostic

import org.junit.Assert.assertEquals
import org.junit.Test

class DiagnosticTest {

    /**
     * A minimal Diagnostic that only sets severity and the hidden flag.
     */
    private class Item(override val severity: Severity, override val isHidden: Boolean) : Diagnostic()

    @Test
    fun ordersBySeverityThenHiddenFirst() {
        val visibleError = Item(Severity.ERROR, false)
        val hiddenError = Item(Severity.ERROR, true)
        val warning = Item(Severity.WARNING, false)
        val hidden = Item(Severity.HIDDEN, true)
        /**
         * The expected order is WARNING, then ERROR with the hidden one ahead of the visible one,
         * then HIDDEN; the two shuffled inputs must both sort to this order.
         */
        val expected = listOf(warning, hiddenError, visibleError, hidden)
        assertEquals(expected, listOf(hidden, visibleError, hiddenError, warning).sorted())
        assertEquals(expected, listOf(hiddenError, visibleError, warning, hidden).sorted())
        assertEquals(-1, hiddenError.compareTo(visibleError))
    }
}
