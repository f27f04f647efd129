package app.selection

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.text.TextLayoutResult

/**
 * Holds a selectable id plus callbacks that supply layout coordinates and text layout when called.
 */
class SelectionItem(
    private val selectableId: Long,
    private val coordinatesCallback: () -> LayoutCoordinates?,
    private val layoutResultCallback: () -> TextLayoutResult?
) : Selectable 
{
    // The lock is the item itself, so it shares a monitor with any code that synchronizes on this
    // instance.
    private val lock: Any = this
    private var selectedIndex: Int = -1
}
