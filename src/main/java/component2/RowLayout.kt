package component2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.rememberScrollState
import resolver.VariableResolver

/**
 * Row Layout Component - Horizontal layout container
 */
@Composable
fun Row(
    componentMap: Map<String, Any>,
    modifier: Modifier = Modifier
) {
    // Extract properties
    val childrenValue = kotlin.runCatching { componentMap["children"] }
        .onFailure { println("Error: ${it.message} - children") }
        .getOrNull()
    // Missing or non-list children, or a reference that resolves to something other than a list,
    // yield an empty list, so the Row renders no children.
    val children = resolveChildren(childrenValue, componentMap)
    val horizontalArrangement = kotlin.runCatching { componentMap["horizontalArrangement"] }
        .onFailure { println("Error: ${it.message} - horizontalArrangement") }
        .getOrNull()
    // Unrecognised strings still fall back to Arrangement.Start in the mapping below.
    val horizontalArrangementValue = resolveString(horizontalArrangement, componentMap, "horizontalArrangement", "Start")
    val verticalAlignment = kotlin.runCatching { componentMap["verticalAlignment"] }
        .onFailure { println("Error: ${it.message} - verticalAlignment") }
        .getOrNull()
    val verticalAlignmentValue = resolveString(verticalAlignment, componentMap, "verticalAlignment", "Top")

    // Map arrangement strings to actual values
    val arrangement = when (horizontalArrangementValue) {
        "Start" -> Arrangement.Start
        "End" -> Arrangement.End
        "Center" -> Arrangement.Center
        "SpaceBetween" -> Arrangement.SpaceBetween
        "SpaceEvenly" -> Arrangement.SpaceEvenly
        "SpaceAround" -> Arrangement.SpaceAround
        else -> Arrangement.Start
    }

    // Map alignment strings to actual values
    val alignment = when (verticalAlignmentValue) {
        "Top" -> Alignment.Top
        "CenterVertically" -> Alignment.CenterVertically
        "Bottom" -> Alignment.Bottom
        else -> Alignment.Top
    }

    // Remember scroll states outside RowScope (survives recomposition)
    val horizontalScrollState = rememberScrollState()
    // Both states are created on every composition, even when the map asks for no scrolling, so
    // the helper can take whichever it needs.
    val verticalScrollState = rememberScrollState()

    // Apply modifiers
    val styledModifier = ModifierHelper.applyModifiers(modifier, componentMap)
    val scrolledModifier = ModifierHelper.applyScrollModifiers(
        styledModifier,
        componentMap,
        { horizontalScrollState },
        { verticalScrollState }
    )

    // The children can see this RowScope only through the local provided below, because they are
    // rendered by a generic dynamic renderer.
    Row(
        modifier = scrolledModifier,
        horizontalArrangement = arrangement,
        verticalAlignment = alignment
    ) {
        // Expose this RowScope to the child components
        CompositionLocalProvider(ModifierHelper.LocalRowScope provides this) {
            // Render children
            renderChildren(children)
        }
    }
}

/**
 * Render children within RowScope
 */
@Composable
private fun RowScope.renderChildren(children: List<Map<String, Any>>?) {
    children?.forEach { child ->
        dynamicComponent(child)
    }
}

/**
 * Resolve children, following a {reference} to the component's variables
 */
private fun resolveChildren(
    children: Any?,
    componentMap: Map<String, Any>
): List<Map<String, Any>> {
    val resolved = resolveReference(children, componentMap) as? List<*> ?: emptyList<Map<String, Any>>()
    return ValueResolver.resolveList(resolved, componentMap, false) as List<Map<String, Any>>
}

/**
 * Resolve string values, following a {reference} to the component's variables
 */
private fun resolveString(
    value: Any?,
    componentMap: Map<String, Any>,
    key: String,
    defaultValue: String
): String {
    // A reference that resolves to a non-string, or a missing value, becomes the default, for
    // example "Start" or "Top".
    val resolved = resolveReference(value, componentMap) as? String ?: defaultValue
    // Gradient resolution is only requested when the key starts with "gradient", so the
    // arrangement and alignment keys always pass false.
    return ValueResolver.resolveList(resolved, componentMap, key.startsWith("gradient")) as String
}

/**
 * Resolve a value written as {name} or {#name} against the component's variables;
 * any other value is returned unchanged
 */
private fun resolveReference(
    value: Any?,
    componentMap: Map<String, Any>
): Any? {
    // Only a string wrapped in braces is treated as a reference, so "{x}" looks up x and any other
    // value passes through as it is.
    if (value is String && value.startsWith("{") && value.endsWith("}")) {
        val reference = value.substring(1, value.length - 1)
        return if (reference.contains("#")) {
            // A "#" reference falls back to an empty variables map too when it is absent or not a
            // map.
            val variables = componentMap["variables"] as? Map<String, Any?> ?: emptyMap()
            ValueResolver.resolveVariable(variables, reference)
        } else {
            // Plain references tolerate a missing variables map by resolving against an empty one.
            val variables = componentMap["variables"] as? Map<String, Any?> ?: emptyMap()
            VariableResolver.resolve(variables, reference)
        }
    }
    return value
}
