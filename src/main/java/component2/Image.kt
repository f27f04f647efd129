/*
 * Renders an image component described by a loosely typed map. Each property is read with
 * readEntry, and a whole-value "{path}" reference is replaced by a value from the map's
 * "variables" entry. The result then goes through processVariable before use. Image turns the
 * source, description, content scale and optional tint into arguments for Coil's AsyncImage, while
 * createTintFromMap and toBlendMode build the color filter. Scale and blend mode names are matched
 * exactly, and unrecognized names fall back to Fit and SrcIn.
 */
package component2

import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import app.color.resolveColor
import coil3.compose.AsyncImage
import variable.VariableResolver

@Composable
fun Image(componentMap: Map<String, Any?>, modifier: Modifier = Modifier) {
    // A missing src, or one that resolves to a non-string, leaves the model null, and
    // processVariable is then skipped.
    val source = (readEntry("src", componentMap)?.let { resolveBraceVariable(it, componentMap) } as? String)
        ?.let { processVariable(it, componentMap, false) as String? }

    val contentDescription = (readEntry("contentDescription", componentMap)?.let { resolveBraceVariable(it, componentMap) } as? String)
        ?.let { processVariable(it, componentMap, false) as String? }

    // An absent or null contentScale, or one that resolves to something other than a string,
    // becomes "Fit" before processVariable runs, so the value handed to it is never null.
    val contentScaleDefinition = processVariable(
        resolveBraceVariable(
            readEntry(
                "contentScale",
                componentMap
            ).takeIf { it != null || "contentScale" in componentMap } ?: "Fit", componentMap
        ) as? String ?: "Fit", componentMap, false
    ) as String

    // Matching is case-sensitive, so "crop" falls to the else branch and yields Fit.
    val contentScale = when (contentScaleDefinition) {
        "Crop" -> ContentScale.Crop
        "Inside" -> ContentScale.Inside
        "FillBounds" -> ContentScale.FillBounds
        "FillWidth" -> ContentScale.FillWidth
        "FillHeight" -> ContentScale.FillHeight
        "Fit" -> ContentScale.Fit
        "None" -> ContentScale.None
        else -> ContentScale.Fit
    }

    // The flag from rememberFlag is passed on as the dark-theme argument to resolveColor when an
    // explicit tint color is given.
    val isDarkTheme = rememberFlag()
    val tint = createTintFromMap(componentMap, isDarkTheme)

    AsyncImage(
        model = source,
        contentDescription = contentDescription,
        modifier = applyModifiers(modifier, componentMap),
        contentScale = contentScale,
        colorFilter = tint
    )
}

@Composable
private fun createTintFromMap(component: Map<String, Any?>, isDarkTheme: Boolean): ColorFilter? {
    // Tint is optional, and returning null here means AsyncImage draws with no color filter.
    val tintMap = (resolveBraceVariable(readEntry("tint", component), component) as? Map<String, Any?>)
        ?.let { processVariable(it, component, false) as Map<String, Any?>? }

    if (tintMap == null) return null

    // Brace references inside the tint map are resolved against the tint map's own "variables"
    // entry, not the component's.
    val color = (resolveBraceVariable(
        readEntry("color", tintMap), tintMap
    ) as? String)?.let { processVariable(it, tintMap, false) as String? }
    val blendModeString = resolveBraceVariable(
        readEntry("blendMode", tintMap).takeIf { it != null || "blendMode" in tintMap }
            ?: "SrcIn", tintMap
    ) as? String
    val blendMode = processVariable(blendModeString ?: "SrcIn", tintMap, false) as String
    val tint = LocalContentColor.current

    // Precedence is the explicit color first, then the ambient LocalContentColor if it is
    // specified, otherwise no filter; for example, when color resolves to null under a red content
    // color and no blendMode is given, the filter tints red with SrcIn.
    return if (color != null) {
        ColorFilter.tint(resolveColor(color, isDarkTheme), toBlendMode(blendMode))
    } else if (tint != Color.Unspecified) {
        ColorFilter.tint(tint, toBlendMode(blendMode))
    } else {
        null
    }
}

// Reads a raw entry from the map, logging and swallowing any failure.
private fun readEntry(key: String, map: Map<String, Any?>): Any? {
    // runCatching guards against map lookups that throw; the error is printed and the entry is
    // treated as absent.
    val result = runCatching { map[key] }
    result.exceptionOrNull()?.let { println("Error: ${it.message} - $key") }
    return result.getOrNull()
}

// A value written as "{path}" is looked up in the map's "variables" entry.
private fun resolveBraceVariable(value: Any?, map: Map<String, Any?>): Any? {
    if (value is String && value.startsWith("{") && value.endsWith("}")) {
        val path = value.substring(1, value.lastIndex)
        // A path starting with "#" goes to resolveHashVariable; a missing or non-map "variables"
        // entry falls back to an empty map on both branches.
        return if (path.startsWith("#")) {
            resolveHashVariable(map["variables"] as? Map<String, Any?> ?: emptyMap(), path)
        } else {
            VariableResolver.resolve(map["variables"] as? Map<String, Any?> ?: emptyMap(), path)
        }
    }
    return value
}

/**
 * Maps a blend mode name to Compose's BlendMode by exact, case-sensitive match, so "Softlight"
 * matches but "SoftLight" falls through to SrcIn.
 */
fun toBlendMode(blendModeString: String): BlendMode {
    return when (blendModeString) {
        "Clear" -> BlendMode.Clear
        "Src" -> BlendMode.Src
        "Dst" -> BlendMode.Dst
        "SrcOver" -> BlendMode.SrcOver
        "DstOver" -> BlendMode.DstOver
        "SrcIn" -> BlendMode.SrcIn
        "DstIn" -> BlendMode.DstIn
        "SrcOut" -> BlendMode.SrcOut
        "DstOut" -> BlendMode.DstOut
        "SrcAtop" -> BlendMode.SrcAtop
        "DstAtop" -> BlendMode.DstAtop
        "Xor" -> BlendMode.Xor
        "Plus" -> BlendMode.Plus
        "Screen" -> BlendMode.Screen
        "Overlay" -> BlendMode.Overlay
        "Darken" -> BlendMode.Darken
        "Lighten" -> BlendMode.Lighten
        "ColorDodge" -> BlendMode.ColorDodge
        "ColorBurn" -> BlendMode.ColorBurn
        "HardLight" -> BlendMode.Hardlight
        "Softlight" -> BlendMode.Softlight
        "Difference" -> BlendMode.Difference
        "Exclusion" -> BlendMode.Exclusion
        "Multiply" -> BlendMode.Multiply
        "Hue" -> BlendMode.Hue
        "Saturation" -> BlendMode.Saturation
        "Color" -> BlendMode.Color
        "Luminosity" -> BlendMode.Luminosity
        "Modulate" -> BlendMode.Modulate
        else -> BlendMode.SrcIn
    }
}
