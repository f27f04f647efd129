/*
 * Checks getProgressionLastElement for rising, falling and empty progressions, and for a zero
 * step.
 */
package app.throwable

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ProgressionUtilsTest {

    @Test
    fun lastElementForBothStepsAndZero() {
        // 1, 5, 9: the next value, 13, is past 10.
        assertEquals(9, getProgressionLastElement(1, 10, 4))
        assertEquals(2, getProgressionLastElement(10, 1, -4))
        assertEquals(-7, getProgressionLastElement(-3, -8, -2))
        // Int.MIN_VALUE is even, so stepping by 2 ends at Int.MAX_VALUE - 1 without overflowing.
        assertEquals(Int.MAX_VALUE - 1, getProgressionLastElement(Int.MIN_VALUE, Int.MAX_VALUE, 2))
        // A rising step over a falling range gives the end value, 5.
        assertEquals(5, getProgressionLastElement(7, 5, 3))
        assertThrows(IllegalArgumentException::class.java) { getProgressionLastElement(1, 10, 0) }
    }
}
