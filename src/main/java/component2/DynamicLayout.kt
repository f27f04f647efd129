/*
 * Renders a component tree described by nested maps. dynamicLayoutWithVariables hands the merged
 * variables to ValueProvider.provide, then dynamicComponent combines each map with
 * VariableResolver.current, reads its "type" (resolving "{name}" references from the "variables"
 * entry and then through resolveValue), and dispatches the map and modifier to one renderer.
 */
package component2

import features.featuresTable
import variables.ValueProvider
import variables.VariableResolver
import variables.lookupVariable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier

@Composable
fun dynamicComponent(map: Map<String, Any?>, modifier: Modifier = Modifier) {
    // Entries from VariableResolver.current replace same-named keys in the given map, because the
    // right side of a Map plus wins.
    val componentMap = map + VariableResolver.current

    val rawExpr = runCatching {
        componentMap["type"] ?: ""
    }.onFailure { println("Error: ${it.message} - type") }.getOrNull() ?: ""

    val type =
        if (rawExpr is String && rawExpr.startsWith("{") && rawExpr.endsWith("}")) {
            // "{name}" refers to a variable
            val varName = rawExpr.substring(1, rawExpr.lastIndex)

            // Names starting with "#" are resolved as expressions; both branches fall back to an
            // empty map when "variables" is absent.
            val interceptedValue = if (varName.startsWith("#")) {
                resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), varName)
            } else {
                lookupVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), varName)
            }

            // A variable that is missing or not a String yields an empty type.
            interceptedValue as? String ?: ""
        } else {
            rawExpr as? String ?: ""
        }
    // The cast needs resolveValue to hand back a String for the type.
    val resolvedType = resolveValue(type, componentMap, "type".contains("gradient")) as String

    // Matching is exact and case-sensitive; a type with no branch, including the empty string,
    // renders nothing.
    when (resolvedType) {
        "Box" -> renderBox(componentMap, modifier)
        "Row" -> Row(componentMap, modifier)
        "Column" -> Column(componentMap, modifier)
        "Text" -> renderText(componentMap, modifier)
        "Button" -> Button(componentMap, modifier)
        "Image" -> Image(componentMap, modifier)
        "Spacer" -> spacer(componentMap, modifier)
        "HorizontalPager" -> HorizontalPager(componentMap, modifier)
        "GradientBox" -> SimpleGradientBox(componentMap, modifier)
        "FeaturesTable" -> featuresTable(componentMap, modifier)
        // Add more component mappings
    }
}

@Composable
fun dynamicLayoutWithVariables(
    layoutWithVariables: LayoutState,
    stateVariables: Map<String, Any?> = emptyMap(),
    modifier: Modifier = Modifier,
    onValueChange: (String) -> Unit = {   }
) {
    // Later maps win on duplicate keys, so stateVariables override layout variables, which
    // override baseVariables.
    ValueProvider.provide(
        layoutWithVariables.baseVariables +
                layoutWithVariables.variables +
                stateVariables
    ) {
        // An already provided localEnabled value is kept; the system dark-theme flag is used only
        // when it is null.
        CompositionLocalProvider(
            localEnabled provides (localEnabled.current ?: isSystemInDarkTheme())
        ) {
            val merged = layoutWithVariables.layout + VariableResolver.current

            dynamicComponent(merged, modifier)
        }
    }
}
