/*
 * Draws an empty Spacer whose size and styling come only from modifier.toModifier(componentMap).
 */
package component2

import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun spacer(
    componentMap: Map<String, Any?>,
    modifier: Modifier = Modifier
) {
    Spacer(modifier.toModifier(componentMap))
}
