/*
 * Turns a component's "overflow" entry into a Compose TextOverflow by matching each constant's
 * toString() text, with Clip as the default.
 */
package component2

import androidx.compose.ui.text.style.TextOverflow

object OverflowStyle {
    private val overflowMap = mapOf(
        TextOverflow.Clip.toString() to TextOverflow.Clip,
        TextOverflow.Ellipsis.toString() to TextOverflow.Ellipsis,
        TextOverflow.Visible.toString() to TextOverflow.Visible,
        TextOverflow.MiddleEllipsis.toString() to TextOverflow.MiddleEllipsis,
        TextOverflow.StartEllipsis.toString() to TextOverflow.StartEllipsis
    )

    private fun lookupOverflow(name: String?, default: TextOverflow = TextOverflow.Clip): TextOverflow =
        name?.let { overflowMap[it] ?: default } ?: default

    /**
     * A missing key becomes the text "null", which matches no entry, so the result is Clip.
     */
    fun readOverflow(map: Map<String, Any?>): TextOverflow =
        lookupOverflow(map["overflow"].toString())
}
