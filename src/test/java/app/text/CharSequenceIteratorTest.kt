/*
 * Checks that CharSequenceIterator walks only its begin-to-end range, returns DONE past either
 * edge, and guards setIndex.
 */
package app.text

import java.text.CharacterIterator.DONE
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class CharSequenceIteratorTest {

    /**
     * The range is 1 to 4, end exclusive, so the iterator sees "abc" inside "xabcx".
     */
    private val iter = CharSequenceIterator("xabcx", 1, 4)

    @Test
    fun walksTheRangeBothWays() {
        assertEquals("abc", generateSequence(iter.first()) { iter.next() }.takeWhile { it != DONE }.joinToString(""))
        // After the walk, the index rests at the end, and another next leaves it there.
        assertEquals(4, iter.index)
        assertEquals(DONE, iter.next())
        assertEquals(4, iter.index)
        assertEquals('c', iter.previous())
        assertEquals('c', iter.last())
        assertEquals('a', iter.setIndex(1))
        // previous from the begin index returns DONE and leaves the index at 1.
        assertEquals(DONE, iter.previous())
        assertEquals(1, iter.index)
        // An empty range has no last character.
        assertEquals(DONE, CharSequenceIterator("abc", 2, 2).last())
    }

    @Test
    fun setIndexKeepsToTheBounds() {
        // The end index itself is accepted and returns DONE.
        assertEquals(DONE, iter.setIndex(4))
        assertThrows(IllegalArgumentException::class.java) { iter.setIndex(0) }
        assertThrows(IllegalArgumentException::class.java) { iter.setIndex(5) }
        // The two rejected setIndex calls left the index where it was.
        assertEquals(4, iter.index)
    }
}
