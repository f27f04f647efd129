/*
 * Presents the characters of a CharSequence between beginIndex and endIndex as a
 * java.text.CharacterIterator. All methods share one mutable index, where endIndex itself is a
 * valid position that means past the end.
 */
package app.text

import java.text.CharacterIterator

/**
 * Iterator implementation for CharSequence.
 */
class CharSequenceIterator(
    private val text: CharSequence,
    private val beginIndex: Int,
    private val endIndex: Int,
) : CharacterIterator {
    private var index = beginIndex

    /**
     * The copy keeps the current position, so the clone and the original then move independently.
     */
    override fun clone(): Any = CharSequenceIterator(text, beginIndex, endIndex).also {
        it.index = index
    }

    override fun current() = if (index == endIndex) CharacterIterator.DONE else text[index]

    override fun first(): Char {
        index = beginIndex
        return current()
    }

    override fun getBeginIndex(): Int = beginIndex

    override fun getEndIndex(): Int = endIndex

    override fun getIndex(): Int = index

    override fun last(): Char {
        // For an empty range, index stays at endIndex and DONE is returned. For begin 2 and end 5,
        // index moves to 4.
        return if (beginIndex == endIndex) {
            index = endIndex
            CharacterIterator.DONE
        } else {
            index = endIndex - 1
            text[endIndex - 1]
        }
    }

    override fun next(): Char {
        index++

        return if (index >= endIndex) {
            // Clamping keeps index at endIndex, so repeated calls keep returning DONE.
            index = endIndex
            CharacterIterator.DONE
        } else {
            text[index]
        }
    }

    /**
     * At beginIndex, index is left unchanged.
     */
    override fun previous(): Char = if (index <= beginIndex) {
        CharacterIterator.DONE
    } else {
        index--
        text[index]
    }

    override fun setIndex(position: Int): Char {
        // Accepts endIndex itself, where current then returns DONE.
        if (position > endIndex || beginIndex > position) {
            throw IllegalArgumentException("invalid position")
        }

        index = position
        return current()
    }
}
