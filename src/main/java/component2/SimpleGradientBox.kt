/*
 * Renders a Box filled with a gradient brush, configured entirely from an untyped component map.
 * Each setting is read the same way: fetch the key, substitute a default only when the key is
 * absent, replace a brace-wrapped string with a looked-up variable, coerce it to the expected
 * type, then pass it through validate. The resolved colours, gradient kind and geometry numbers
 * are then combined into one Compose Brush, which is applied as the background after the map's own
 * modifier settings.
 */
package component2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import resolver.VariableResolver

/**
 * componentMap supplies the settings and may hold a "variables" map used for lookups, while
 * modifier is the caller's base modifier that the map's settings extend.
 */
@Composable
fun SimpleGradientBox(
    componentMap: Map<String, Any?>,
    modifier: Modifier = Modifier,
) {
    // Values written as "{name}" are looked up in the "variables" map
    val colors = runCatching { componentMap["colors"] }
        .onFailure { println("Error: ${it.message} - colors") }
        .getOrNull()
        .let {
            // Only a string that both begins with "{" and ends with "}" counts as a reference; any
            // other value, including a plain colour list, passes through unchanged.
            if (it is String && it.startsWith("{") && it.endsWith("}")) {
                // Strips the two braces, so "{brand}" gives the key "brand" and "{}" gives an
                // empty key.
                val key = it.substring(1, it.length - 1)
                // A key containing "#", such as "{palette#main}", goes to resolveVariable; any
                // other key goes to VariableResolver.resolve.
                if (key.contains("#")) {
                    // Both branches fall back to an empty map when "variables" is missing.
                    resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                } else {
                    // Whatever either lookup returns must still pass the List<String> cast below;
                    // if it does not, colors ends up null.
                    VariableResolver.resolve(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                }
            } else it
        }
        .let { it as? List<String> }
        ?.let { validate(it, componentMap, "colors".startsWith("gradient")) as List<String>? }

    // Unlike colors, type gets a default: when the key is missing, the value becomes "Vertical"
    // before any lookup, and a null, non-string or unresolved value also ends up as "Vertical"
    // after the cast.
    val type = runCatching { componentMap["type"] }
        .onFailure { println("Error: ${it.message} - type") }
        .let { it.getOrNull() ?: if (!componentMap.containsKey("type")) "Vertical" else null }
        .let {
            if (it is String && it.startsWith("{") && it.endsWith("}")) {
                val key = it.substring(1, it.length - 1)
                if (key.contains("#")) {
                    resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                } else {
                    VariableResolver.resolve(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                }
            } else it
        }
        .let { it as? String ?: "Vertical" }
        .let { validate(it, componentMap, "type".startsWith("gradient")) as String }

    // Numeric settings accept any Number, so an Int 40 or a Double 40.0 both become 40f; a
    // non-numeric value such as the string "40" falls back to the default, here 0f.
    val startX = runCatching { componentMap["startX"] }
        .onFailure { println("Error: ${it.message} - startX") }
        .let { it.getOrNull() ?: if (!componentMap.containsKey("startX")) 0f else null }
        .let {
            if (it is String && it.startsWith("{") && it.endsWith("}")) {
                val key = it.substring(1, it.length - 1)
                if (key.contains("#")) {
                    resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                } else {
                    VariableResolver.resolve(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                }
            } else it
        }
        .let { if (it is Number) it.toFloat() else it as? Float ?: 0f }
        .let { validate(it, componentMap, "startX".startsWith("gradient")) as Float }

    val startY = runCatching { componentMap["startY"] }
        .onFailure { println("Error: ${it.message} - startY") }
        .let { it.getOrNull() ?: if (!componentMap.containsKey("startY")) 0f else null }
        .let {
            if (it is String && it.startsWith("{") && it.endsWith("}")) {
                val key = it.substring(1, it.length - 1)
                if (key.contains("#")) {
                    resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                } else {
                    VariableResolver.resolve(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                }
            } else it
        }
        .let { if (it is Number) it.toFloat() else it as? Float ?: 0f }
        .let { validate(it, componentMap, "startY".startsWith("gradient")) as Float }

    // The end coordinates default to Float.POSITIVE_INFINITY, which Compose gradients treat as the
    // far edge of the drawn area, so an unconfigured gradient spans the whole box.
    val endX = runCatching { componentMap["endX"] }
        .onFailure { println("Error: ${it.message} - endX") }
        .let { it.getOrNull() ?: if (!componentMap.containsKey("endX")) Float.POSITIVE_INFINITY else null }
        .let {
            if (it is String && it.startsWith("{") && it.endsWith("}")) {
                val key = it.substring(1, it.length - 1)
                if (key.contains("#")) {
                    resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                } else {
                    VariableResolver.resolve(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                }
            } else it
        }
        .let { if (it is Number) it.toFloat() else it as? Float ?: Float.POSITIVE_INFINITY }
        .let { validate(it, componentMap, "endX".startsWith("gradient")) as Float }

    val endY = runCatching { componentMap["endY"] }
        .onFailure { println("Error: ${it.message} - endY") }
        .let { it.getOrNull() ?: if (!componentMap.containsKey("endY")) Float.POSITIVE_INFINITY else null }
        .let {
            if (it is String && it.startsWith("{") && it.endsWith("}")) {
                val key = it.substring(1, it.length - 1)
                if (key.contains("#")) {
                    resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                } else {
                    VariableResolver.resolve(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                }
            } else it
        }
        .let { if (it is Number) it.toFloat() else it as? Float ?: Float.POSITIVE_INFINITY }
        .let { validate(it, componentMap, "endY".startsWith("gradient")) as Float }

    // The centre defaults to 0.5f on both axes; centerX and centerY are used only by the Radial
    // and Sweep brushes, which take the Offset as given.
    val centerX = runCatching { componentMap["centerX"] }
        .onFailure { println("Error: ${it.message} - centerX") }
        .let { it.getOrNull() ?: if (!componentMap.containsKey("centerX")) 0.5f else null }
        .let {
            if (it is String && it.startsWith("{") && it.endsWith("}")) {
                val key = it.substring(1, it.length - 1)
                if (key.contains("#")) {
                    resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                } else {
                    VariableResolver.resolve(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                }
            } else it
        }
        .let { if (it is Number) it.toFloat() else it as? Float ?: 0.5f }
        .let { validate(it, componentMap, "centerX".startsWith("gradient")) as Float }

    val centerY = runCatching { componentMap["centerY"] }
        .onFailure { println("Error: ${it.message} - centerY") }
        .let { it.getOrNull() ?: if (!componentMap.containsKey("centerY")) 0.5f else null }
        .let {
            if (it is String && it.startsWith("{") && it.endsWith("}")) {
                val key = it.substring(1, it.length - 1)
                if (key.contains("#")) {
                    resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                } else {
                    VariableResolver.resolve(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                }
            } else it
        }
        .let { if (it is Number) it.toFloat() else it as? Float ?: 0.5f }
        .let { validate(it, componentMap, "centerY".startsWith("gradient")) as Float }

    // radius defaults to 100f and is used only by the Radial brush; Sweep ignores it.
    val radius = runCatching { componentMap["radius"] }
        .onFailure { println("Error: ${it.message} - radius") }
        .let { it.getOrNull() ?: if (!componentMap.containsKey("radius")) 100f else null }
        .let {
            if (it is String && it.startsWith("{") && it.endsWith("}")) {
                val key = it.substring(1, it.length - 1)
                if (key.contains("#")) {
                    resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                } else {
                    VariableResolver.resolve(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                }
            } else it
        }
        .let { if (it is Number) it.toFloat() else it as? Float ?: 100f }
        .let { validate(it, componentMap, "radius".startsWith("gradient")) as Float }

    // Applies the map's own modifier settings to the caller's modifier before the background is
    // added at the end.
    val resolvedModifier = modifier.applyComponentModifier(componentMap)

    // Each colour string is parsed, and strings that do not parse are dropped by mapNotNull; the
    // two-entry list from Color.e() and Color.g() is used only when colors is null altogether.
    val colorList = colors?.mapNotNull { parseColor(it) } ?: listOf(Color.e(), Color.g())
    // The type string is matched exactly and case-sensitively, so "linear" lands in the else
    // branch and draws a vertical gradient with the brush's own default start and end. Linear uses
    // all four start and end values, Vertical only the Y pair, and Horizontal only the X pair.
    val brush = when (type) {
        "Linear" -> Brush.linearGradient(colors = colorList, start = Offset(startX, startY), end = Offset(endX, endY))
        "Vertical" -> Brush.verticalGradient(colors = colorList, startY = startY, endY = endY)
        "Radial" -> Brush.radialGradient(colors = colorList, center = Offset(centerX, centerY), radius = radius)
        "Horizontal" -> Brush.horizontalGradient(colors = colorList, startX = startX, endX = endX)
        "Sweep" -> Brush.sweepGradient(colors = colorList, center = Offset(centerX, centerY))
        else -> Brush.verticalGradient(colors = colorList)
    }

    // The background comes last in the modifier chain, so it draws within the bounds left by
    // earlier modifiers in that chain, such as any padding.
    Box(modifier = resolvedModifier.background(brush))
}
