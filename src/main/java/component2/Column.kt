/*
 * Renders a vertical Compose Column from a component description map. It reads "children",
 * "verticalArrangement" and "horizontalAlignment" from the map, replaces a braced "{name}" string
 * with a value looked up in the map's "variables" entry, and passes each result through
 * ValueResolver.resolveNested. The arrangement and alignment names are then turned into Compose
 * values. ModifierHelper builds the modifier with base settings first and scroll settings on top.
 * Each child map is rendered through dynamicComponent inside the column's scope.
 */
package component2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import resolver.VariableResolver

/**
 * A missing "children" key gives an empty list. A "children" key present with a null value also
 * ends as an empty list, through the cast fallback below.
 */
@Composable
fun Column(componentMap: Map<String, Any?>, modifier: Modifier = Modifier) {
    // Safe children extraction with default
    val childrenRaw = runCatching { componentMap["children"] }
        .onFailure { e -> println("Error: ${e.message} - children") }
        .getOrNull()
        ?: componentMap.takeIf { "children" !in it }?.let { emptyList<Map<String, Any?>>() }

    // Resolve children, including {variable} references
    val resolvedChildren = when (childrenRaw) {
        is String -> {
            // Only a whole-string reference is resolved: "{items}" becomes the name "items". A
            // string like "a{items}" falls to the literal branch and yields no children.
            if (childrenRaw.startsWith("{") && childrenRaw.endsWith("}")) {
                val inside = childrenRaw.substring(1, childrenRaw.length - 1)
                val variables = componentMap["variables"] as? Map<String, Any?> ?: emptyMap<String, Any>()
                // A name containing "#" is looked up by ValueResolver.resolveVariable, and any
                // other name by VariableResolver.resolve. Both search the same "variables" map.
                val resolved = if (inside.contains("#")) {
                    ValueResolver.resolveVariable(variables, inside)
                } else {
                    VariableResolver.resolve(variables, inside)
                }
                @Suppress("UNCHECKED_CAST")
                (resolved as? List<Map<String, Any?>>) ?: emptyList()
            } else {
                // non-braced string -> treat as literal and try to cast (likely empty)
                @Suppress("UNCHECKED_CAST")
                (childrenRaw as? List<Map<String, Any?>>) ?: emptyList()
            }
        }
        else -> {
            // Any value that is not a list, such as a number or a single map, renders no children.
            @Suppress("UNCHECKED_CAST")
            (childrenRaw as? List<Map<String, Any?>>) ?: emptyList()
        }
    }

    // Run nested resolution on children list
    val children = ValueResolver.resolveNested(resolvedChildren, componentMap, "children".startsWith("gradient")) as List<Map<String, Any>>

    // Extract vertical arrangement & horizontal alignment (support nested {..} and var refs)
    val verticalArrangementRaw = runCatching { componentMap["verticalArrangement"] }
        .onFailure { e -> println("Error: ${e.message} - verticalArrangement") }
        .getOrNull()
        ?: if ("verticalArrangement" !in componentMap) "Top" else null

    // The third argument is always false, since "verticalArrangement" does not start with
    // "gradient". An absent key or a null value becomes "Top" before resolution.
    val verticalArrangement = ValueResolver.resolveNested(
        when (verticalArrangementRaw) {
            is String -> {
                if (verticalArrangementRaw.startsWith("{") && verticalArrangementRaw.endsWith("}")) {
                    val inside = verticalArrangementRaw.substring(1, verticalArrangementRaw.length - 1)
                    val variables = componentMap["variables"] as? Map<String, Any?> ?: emptyMap<String, Any>()
                    val resolved = if (inside.contains("#")) {
                        ValueResolver.resolveVariable(variables, inside)
                    } else {
                        VariableResolver.resolve(variables, inside)
                    }
                    // A reference that resolves to a non-string, or to nothing, falls back to
                    // "Top".
                    resolved as? String ?: "Top"
                } else {
                    verticalArrangementRaw
                }
            }
            else -> verticalArrangementRaw as? String ?: "Top"
        },
        componentMap,
        "verticalArrangement".startsWith("gradient")
    ) as String

    // This mirrors the vertical arrangement handling, with "Start" as the default in every
    // fallback.
    val horizontalAlignmentRaw = runCatching { componentMap["horizontalAlignment"] }
        .onFailure { e -> println("Error: ${e.message} - horizontalAlignment") }
        .getOrNull()
        ?: if ("horizontalAlignment" !in componentMap) "Start" else null

    val horizontalAlignment = ValueResolver.resolveNested(
        when (horizontalAlignmentRaw) {
            is String -> {
                if (horizontalAlignmentRaw.startsWith("{") && horizontalAlignmentRaw.endsWith("}")) {
                    val inside = horizontalAlignmentRaw.substring(1, horizontalAlignmentRaw.length - 1)
                    val variables = componentMap["variables"] as? Map<String, Any?> ?: emptyMap<String, Any>()
                    val resolved = if (inside.contains("#")) {
                        ValueResolver.resolveVariable(variables, inside)
                    } else {
                        VariableResolver.resolve(variables, inside)
                    }
                    resolved as? String ?: "Start"
                } else {
                    horizontalAlignmentRaw
                }
            }
            else -> horizontalAlignmentRaw as? String ?: "Start"
        },
        componentMap,
        "horizontalAlignment".startsWith("gradient")
    ) as String

    // Matching is exact and case-sensitive, so "spaceEvenly" or "Middle" both fall back to
    // Arrangement.Top.
    val verticalArrangementValue = when (verticalArrangement) {
        "Top" -> Arrangement.Top
        "Bottom" -> Arrangement.Bottom
        "Center" -> Arrangement.Center
        "SpaceBetween" -> Arrangement.SpaceBetween
        "SpaceAround" -> Arrangement.SpaceAround
        "SpaceEvenly" -> Arrangement.SpaceEvenly
        else -> Arrangement.Top
    }

    // Only "CenterHorizontally" centres the children. A plain "Center" is not matched and gives
    // Alignment.Start.
    val horizontalAlignmentValue = when (horizontalAlignment) {
        "Start" -> Alignment.Start
        "CenterHorizontally" -> Alignment.CenterHorizontally
        "End" -> Alignment.End
        else -> Alignment.Start
    }

    // Both scroll states are remembered on every composition, whether or not scrolling is
    // configured, so their positions survive recomposition.
    val verticalScrollState = rememberScrollState()
    val horizontalScrollState = rememberScrollState()

    val baseModifier = ModifierHelper.applyBaseModifier(modifier, componentMap)
    // The scroll settings wrap the already-built base modifier, so they are applied after the base
    // settings. The states are passed as lambdas that return them.
    val scrolledModifier = ModifierHelper.applyScrollModifier(baseModifier, componentMap, { verticalScrollState }, { horizontalScrollState })

    // The named arguments here match the foundation Column, not this function.
    Column(
        modifier = scrolledModifier,
        verticalArrangement = verticalArrangementValue,
        horizontalAlignment = horizontalAlignmentValue
    ) {
        // Expose this column's scope to the child components
        CompositionLocalProvider(ModifierHelper.LocalColumnScope provides this) {
            // Children are composed in list order, and each is wrapped by the
            // CompositionLocalProvider above. That provider exposes this ColumnScope as
            // ModifierHelper.LocalColumnScope to any child that reads it.
            children?.forEach { child ->
                dynamicComponent(child)
            }
        }
    }
}
