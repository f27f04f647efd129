/*
 * Renders a button whose look and behaviour come from a loosely typed property map. Each property
 * goes through the same steps in order: read the raw entry, replace a brace-wrapped string with a
 * value from the map's "variables", fall back to a default when the type is wrong, then pass the
 * value through ValueResolver.applyValue. The resolved values then become Compose values:
 * theme-aware colors, a shape, an arrangement, an alignment and padding in dp. These are handed to
 * MaterialButtonImpl.StyledButton, whose content is the map's "children". Clicks forward the
 * resolved onClick string to the click handler taken from the composition.
 */
package component2

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.color.resolveColor
import resolver.VariableResolver
import widgets.MaterialButtonImpl

/**
 * Takes the component map and an outer modifier, which is combined with the map's own settings
 * further down. Apart from the remembered interaction source and click lambda, nothing is kept
 * between calls, so every recomposition re-reads and re-resolves every property from the map.
 */
@Composable
fun Button(map: Map<String, Any?>, modifier: Modifier = Modifier.Companion) {
    val componentJson = map
    // A failed read prints the key and the message and yields null, which later steps handle like
    // a missing entry.
    var onClick = runCatching { componentJson["onClick"] }.onFailure {
        println("Error: ${it.message} - ${"onClick"}")
    }.getOrNull()
    // Only a String wrapped in braces counts as a reference. For example "{buttonAction}" gives
    // the key "buttonAction", which is looked up in the variables. Values of other types skip this
    // step.
    if (onClick is String && onClick.startsWith("{") && onClick.endsWith("}")) {
        val key = onClick.substring(1, onClick.length - 1)
        val variables = (componentJson["variables"] as? Map<String, Any?>) ?: emptyMap()
        // A key containing "#" is an expression. Both branches read the same variables, an empty
        // map when "variables" is missing or is not a map.
        onClick = if (key.contains("#")) ValueResolver.resolveExpression(
            variables,
            key
        ) else VariableResolver.resolve(variables, key)
    }
    // A non-String result leaves onClickValue null, whether the entry is missing or a reference
    // resolved to another type, so a click then does nothing. The third argument is the literal
    // test "onClick".startsWith("gradient"), which is always false; every property below follows
    // the same pattern and also passes false.
    val onClickValue = (onClick as? String)?.let {
        ValueResolver.applyValue(
            it,
            componentJson,
            "onClick".startsWith("gradient")
        )
    } as String?


    var enabled = runCatching { componentJson["enabled"] }.onFailure {
        println("Error: ${it.message} - ${"enabled"}")
    }.getOrNull()
    // The default is seeded only when the key is absent. An explicit null skips this step and
    // reaches the Boolean fallback below, so both cases end up enabled.
    if (enabled == null && !componentJson.containsKey("enabled")) {
        enabled = true
    }
    if (enabled is String && enabled.startsWith("{") && enabled.endsWith("}")) {
        val key = enabled.substring(1, enabled.length - 1)
        val variables = (componentJson["variables"] as? Map<String, Any?>) ?: emptyMap()
        // The trailing ?: true applies only to the VariableResolver branch, turning an unresolved
        // plain key into true. An expression result is kept as returned.
        enabled = if (key.contains("#")) ValueResolver.resolveExpression(
            variables,
            key
        ) else VariableResolver.resolve(variables, key) ?: true
    }
    // Anything that is not a Boolean becomes true, including the string "false". Only a real
    // Boolean false, set directly or from a variable, disables the button.
    enabled = enabled as? Boolean ?: true
    // The hard cast requires applyValue to return a Boolean when it is given one; any other result
    // throws during composition.
    enabled =
        ValueResolver.applyValue(enabled, componentJson, "enabled".startsWith("gradient")) as Boolean


    // Color strings stay unparsed here; they are turned into colors only after the dark-theme flag
    // is read further down.
    var backgroundColor = runCatching { componentJson["backgroundColor"] }.onFailure {
        println("Error: ${it.message} - ${"backgroundColor"}")
    }.getOrNull()
    if (backgroundColor is String && backgroundColor.startsWith("{") && backgroundColor.endsWith("}")) {
        val key = backgroundColor.substring(1, backgroundColor.length - 1)
        val variables = (componentJson["variables"] as? Map<String, Any?>) ?: emptyMap()
        backgroundColor = if (key.contains("#")) ValueResolver.resolveExpression(
            variables,
            key
        ) else VariableResolver.resolve(variables, key)
    }
    // A missing or non-String color ends as null here and is later drawn as Color.Unspecified.
    backgroundColor = (backgroundColor as? String)?.let {
        ValueResolver.applyValue(
            it,
            componentJson,
            "backgroundColor".startsWith("gradient")
        )
    } as String?


    var contentColor = runCatching { componentJson["contentColor"] }.onFailure {
        println("Error: ${it.message} - ${"contentColor"}")
    }.getOrNull()
    if (contentColor is String && contentColor.startsWith("{") && contentColor.endsWith("}")) {
        val key = contentColor.substring(1, contentColor.length - 1)
        val variables = (componentJson["variables"] as? Map<String, Any?>) ?: emptyMap()
        contentColor = if (key.contains("#")) ValueResolver.resolveExpression(
            variables,
            key
        ) else VariableResolver.resolve(variables, key)
    }
    // Same handling as the background color: a missing or non-String value ends as null and
    // becomes Color.Unspecified.
    contentColor = (contentColor as? String)?.let {
        ValueResolver.applyValue(
            it,
            componentJson,
            "contentColor".startsWith("gradient")
        )
    } as String?


    var borderColor = runCatching { componentJson["borderColor"] }.onFailure {
        println("Error: ${it.message} - ${"borderColor"}")
    }.getOrNull()
    if (borderColor is String && borderColor.startsWith("{") && borderColor.endsWith("}")) {
        val key = borderColor.substring(1, borderColor.length - 1)
        val variables = (componentJson["variables"] as? Map<String, Any?>) ?: emptyMap()
        borderColor = if (key.contains("#")) ValueResolver.resolveExpression(
            variables,
            key
        ) else VariableResolver.resolve(variables, key)
    }
    // Same handling as the other colors; a null border color becomes Color.Unspecified.
    borderColor = (borderColor as? String)?.let {
        ValueResolver.applyValue(
            it,
            componentJson,
            "borderColor".startsWith("gradient")
        )
    } as String?


    var borderWidth = runCatching { componentJson["borderWidth"] }.onFailure {
        println("Error: ${it.message} - ${"borderWidth"}")
    }.getOrNull()
    if (borderWidth == null && !componentJson.containsKey("borderWidth")) {
        borderWidth = 0f
    }
    if (borderWidth is String && borderWidth.startsWith("{") && borderWidth.endsWith("}")) {
        val key = borderWidth.substring(1, borderWidth.length - 1)
        val variables = (componentJson["variables"] as? Map<String, Any?>) ?: emptyMap()
        borderWidth = if (key.contains("#")) ValueResolver.resolveExpression(
            variables,
            key
        ) else VariableResolver.resolve(variables, key)
    }
    // Any Number is accepted and converted, so an Int 2 and a Double 2.0 both become 2f and later
    // 2.dp. Strings and other types fall back to 0f.
    borderWidth = (borderWidth as? Number)?.toFloat() ?: 0f
    // Like the other hard casts after applyValue, this relies on applyValue returning a value of
    // the type it was given.
    borderWidth =
        ValueResolver.applyValue(borderWidth, componentJson, "borderWidth".startsWith("gradient")) as Float


    var shape = runCatching { componentJson["shape"] }.onFailure {
        println("Error: ${it.message} - ${"shape"}")
    }.getOrNull()
    if (shape == null && !componentJson.containsKey("shape")) {
        shape = "Rectangle"
    }
    if (shape is String && shape.startsWith("{") && shape.endsWith("}")) {
        val key = shape.substring(1, shape.length - 1)
        val variables = (componentJson["variables"] as? Map<String, Any?>) ?: emptyMap()
        shape = if (key.contains("#")) ValueResolver.resolveExpression(
            variables,
            key
        ) else VariableResolver.resolve(variables, key)
    }
    // Only the names matched in the shape branch further down give distinct shapes. The default
    // "Rectangle" and any unknown name both end up as RectangleShape.
    shape = shape as? String ?: "Rectangle"
    shape = ValueResolver.applyValue(shape, componentJson, "shape".startsWith("gradient")) as String


    var cornerRadius = runCatching { componentJson["cornerRadius"] }.onFailure {
        println("Error: ${it.message} - ${"cornerRadius"}")
    }.getOrNull()
    if (cornerRadius == null && !componentJson.containsKey("cornerRadius")) {
        cornerRadius = 8f
    }
    if (cornerRadius is String && cornerRadius.startsWith("{") && cornerRadius.endsWith("}")) {
        val key = cornerRadius.substring(1, cornerRadius.length - 1)
        val variables = (componentJson["variables"] as? Map<String, Any?>) ?: emptyMap()
        cornerRadius = if (key.contains("#")) ValueResolver.resolveExpression(
            variables,
            key
        ) else VariableResolver.resolve(variables, key)
    }
    // The radius is resolved even when the shape is not "RoundedCorner", although only that branch
    // uses it. For example, shape "RoundedCorner" with no cornerRadius gives
    // RoundedCornerShape(8.dp).
    cornerRadius = (cornerRadius as? Number)?.toFloat() ?: 8f
    cornerRadius = ValueResolver.applyValue(
        cornerRadius,
        componentJson,
        "cornerRadius".startsWith("gradient")
    ) as Float


    var horizontalArrangement = runCatching { componentJson["horizontalArrangement"] }.onFailure {
        println("Error: ${it.message} - ${"horizontalArrangement"}")
    }.getOrNull()
    if (horizontalArrangement == null && !componentJson.containsKey("horizontalArrangement")) {
        horizontalArrangement = "Center"
    }
    if (horizontalArrangement is String && horizontalArrangement.startsWith("{") && horizontalArrangement.endsWith(
            "}"
        )
    ) {
        val key = horizontalArrangement.substring(1, horizontalArrangement.length - 1)
        val variables = (componentJson["variables"] as? Map<String, Any?>) ?: emptyMap()
        horizontalArrangement = if (key.contains("#")) ValueResolver.resolveExpression(
            variables,
            key
        ) else VariableResolver.resolve(variables, key)
    }
    // The default "Center" and any unrecognised name both map to Arrangement.Center further down.
    horizontalArrangement = horizontalArrangement as? String ?: "Center"
    horizontalArrangement = ValueResolver.applyValue(
        horizontalArrangement,
        componentJson,
        "horizontalArrangement".startsWith("gradient")
    ) as String


    var verticalAlignment = runCatching { componentJson["verticalAlignment"] }.onFailure {
        println("Error: ${it.message} - ${"verticalAlignment"}")
    }.getOrNull()
    if (verticalAlignment == null && !componentJson.containsKey("verticalAlignment")) {
        verticalAlignment = "CenterVertically"
    }
    if (verticalAlignment is String && verticalAlignment.startsWith("{") && verticalAlignment.endsWith(
            "}"
        )
    ) {
        val key = verticalAlignment.substring(1, verticalAlignment.length - 1)
        val variables = (componentJson["variables"] as? Map<String, Any?>) ?: emptyMap()
        verticalAlignment = if (key.contains("#")) ValueResolver.resolveExpression(
            variables,
            key
        ) else VariableResolver.resolve(variables, key)
    }
    // The default "CenterVertically" and any unrecognised name both map to
    // Alignment.CenterVertically.
    verticalAlignment = verticalAlignment as? String ?: "CenterVertically"
    verticalAlignment = ValueResolver.applyValue(
        verticalAlignment,
        componentJson,
        "verticalAlignment".startsWith("gradient")
    ) as String


    var children = runCatching { componentJson["children"] }.onFailure {
        println("Error: ${it.message} - ${"children"}")
    }.getOrNull()
    if (children == null && !componentJson.containsKey("children")) {
        children = emptyList<Map<String, Any>>()
    }
    if (children is String && children.startsWith("{") && children.endsWith("}")) {
        val key = children.substring(1, children.length - 1)
        val variables = (componentJson["variables"] as? Map<String, Any?>) ?: emptyMap()
        children = if (key.contains("#")) ValueResolver.resolveExpression(
            variables,
            key
        ) else VariableResolver.resolve(variables, key)
    }
    // Only a List passes. A single map or any other type becomes an empty list, so the button gets
    // no content.
    children = children as? List<*> ?: emptyList<Map<String, Any>>()
    // The cast to a list of maps is unchecked, so the element types are not checked here. A
    // non-map element shows up only when the loop at the end hands it to dynamicComponent.
    val childComponents = ValueResolver.applyValue(
        children,
        componentJson,
        "children".startsWith("gradient")
    ) as List<Map<String, Any>>


    // No default is seeded for padding: a missing entry stays null and leads to the fixed padding
    // in the else branch.
    var contentPadding = runCatching { componentJson["contentPadding"] }.onFailure {
        println("Error: ${it.message} - ${"contentPadding"}")
    }.getOrNull()
    if (contentPadding is String && contentPadding.startsWith("{") && contentPadding.endsWith("}")) {
        val key = contentPadding.substring(1, contentPadding.length - 1)
        val variables = (componentJson["variables"] as? Map<String, Any?>) ?: emptyMap()
        contentPadding = if (key.contains("#")) ValueResolver.resolveExpression(
            variables,
            key
        ) else VariableResolver.resolve(variables, key)
    }
    // Only a map counts as padding. Any other value leaves paddingMap null.
    val paddingMap = (contentPadding as? Map<String, Any?>)?.let {
        ValueResolver.applyValue(
            it,
            componentJson,
            "contentPadding".startsWith("gradient")
        )
    } as Map<String, Any?>?
    val paddingValues: PaddingValues
    if (paddingMap != null) {
        var start = runCatching { paddingMap["start"] }.onFailure {
            println("Error: ${it.message} - ${"start"}")
        }.getOrNull()
        if (start is String && start.startsWith("{") && start.endsWith("}")) {
            val key = start.substring(1, start.length - 1)
            // Side references look up variables in the padding map's own "variables" entry, not
            // the component's. A padding map therefore needs its own variables for its "{...}"
            // sides to resolve.
            val variables = (paddingMap["variables"] as? Map<String, Any?>) ?: emptyMap()
            start = if (key.contains("#")) ValueResolver.resolveExpression(
                variables,
                key
            ) else VariableResolver.resolve(variables, key)
        }
        // Missing or non-numeric sides take 16 for start and end and 12 for top and bottom. For
        // example, {"start": 8} gives 8, 12, 16 and 12 dp.
        start = (start as? Number)?.toFloat() ?: 16f
        start = ValueResolver.applyValue(
            start,
            paddingMap,
            "start".startsWith("gradient")
        ) as Float
        val startValue = start.dp
        var top = runCatching { paddingMap["top"] }.onFailure {
            println("Error: ${it.message} - ${"top"}")
        }.getOrNull()
        if (top is String && top.startsWith("{") && top.endsWith("}")) {
            val key = top.substring(1, top.length - 1)
            val variables = (paddingMap["variables"] as? Map<String, Any?>) ?: emptyMap()
            top = if (key.contains("#")) ValueResolver.resolveExpression(
                variables,
                key
            ) else VariableResolver.resolve(variables, key)
        }
        top = (top as? Number)?.toFloat() ?: 12f
        top = ValueResolver.applyValue(
            top,
            paddingMap,
            "top".startsWith("gradient")
        ) as Float
        val topValue = top.dp
        var end = runCatching { paddingMap["end"] }.onFailure {
            println("Error: ${it.message} - ${"end"}")
        }.getOrNull()
        if (end is String && end.startsWith("{") && end.endsWith("}")) {
            val key = end.substring(1, end.length - 1)
            val variables = (paddingMap["variables"] as? Map<String, Any?>) ?: emptyMap()
            end = if (key.contains("#")) ValueResolver.resolveExpression(
                variables,
                key
            ) else VariableResolver.resolve(variables, key)
        }
        end = (end as? Number)?.toFloat() ?: 16f
        end = ValueResolver.applyValue(
            end,
            paddingMap,
            "end".startsWith("gradient")
        ) as Float
        val endValue = end.dp
        var bottom = runCatching { paddingMap["bottom"] }.onFailure {
            println("Error: ${it.message} - ${"bottom"}")
        }.getOrNull()
        if (bottom is String && bottom.startsWith("{") && bottom.endsWith("}")) {
            val key = bottom.substring(1, bottom.length - 1)
            val variables = (paddingMap["variables"] as? Map<String, Any?>) ?: emptyMap()
            bottom = if (key.contains("#")) ValueResolver.resolveExpression(
                variables,
                key
            ) else VariableResolver.resolve(variables, key)
        }
        bottom = (bottom as? Number)?.toFloat() ?: 12f
        bottom = ValueResolver.applyValue(
            bottom,
            paddingMap,
            "bottom".startsWith("gradient")
        ) as Float
        val bottomValue = bottom.dp
        // The four-argument constructor takes start, top, end and bottom in that order. Start and
        // end follow the layout direction.
        paddingValues = PaddingValues(startValue, topValue, endValue, bottomValue)
    } else {
        // The two-argument form sets horizontal padding and then vertical padding. It gives the
        // same 16 and 12 as a padding map with no sides set.
        paddingValues = PaddingValues(
            16f.dp,
            12f.dp
        )
    }
    // The flag is read once and shared by all three color resolutions, so they agree on light or
    // dark.
    val isSystemInDarkTheme =
        ModifierHelper.isDarkTheme()
    // Earlier steps leave backgroundColor as a String or null, so this cast matches what the null
    // check lets through.
    val backgroundColorValue =
        if (backgroundColor != null) resolveColor(
            backgroundColor as String,
            isSystemInDarkTheme
        ) else Color.Unspecified
    val contentColorValue =
        if (contentColor != null) resolveColor(
            contentColor as String,
            isSystemInDarkTheme
        ) else Color.Unspecified
    val borderColorValue =
        if (borderColor != null) resolveColor(
            borderColor as String,
            isSystemInDarkTheme
        ) else Color.Unspecified
    // The shape is matched by exact, case-sensitive name. For example, "circle" in lower case
    // gives RectangleShape.
    val shapeValue: Shape = when (shape) {
        "Circle" -> CircleShape
        "RoundedCorner" -> RoundedCornerShape((cornerRadius as Float).dp)
        else -> RectangleShape
    }
    val horizontalArrangementValue: Arrangement.Horizontal =
        when (horizontalArrangement) {
            "SpaceAround" -> Arrangement.SpaceAround
            "SpaceBetween" -> Arrangement.SpaceBetween
            "SpaceEvenly" -> Arrangement.SpaceEvenly
            "End" -> Arrangement.End
            "Start" -> Arrangement.Start
            "Center" -> Arrangement.Center
            else -> Arrangement.Center
        }
    val verticalAlignmentValue: Alignment.Vertical =
        when (verticalAlignment) {
            "Top" -> Alignment.Top
            "Bottom" -> Alignment.Bottom
            "CenterVertically" -> Alignment.CenterVertically
            else -> Alignment.CenterVertically
        }
    // The interaction source is remembered so the same instance is reused across recompositions
    // instead of a new one each time.
    val interactionSource = remember { MutableInteractionSource() }
    // The handler comes from the composition, so the surrounding tree decides what a resolved
    // onClick string does. The remember keys below rebuild the lambda when either the action
    // string or the handler changes.
    val clickHandler = CompositionLocals.LocalClickHandler.current
    // The click action is only forwarded when an onClick value was resolved
    val onClickAction = remember(onClickValue, clickHandler) {
        { if (onClickValue != null) clickHandler.invoke(onClickValue) }
    }
    // borderWidth is already a Float after the applyValue cast above; here it is only converted to
    // dp.
    val borderWidthDp = (borderWidth as Float).dp
    // The modifier is built from both the caller's modifier and the component map.
    val styledModifier = ModifierHelper.componentModifier(modifier, componentJson)
    val indication = LocalIndication.current
    // The arguments are positional, so their order must match StyledButton's parameter list.
    // Role.Button marks the element as a button for accessibility.
    MaterialButtonImpl.StyledButton(
        onClickAction,
        enabled as Boolean,
        shapeValue,
        backgroundColorValue,
        contentColorValue,
        paddingValues,
        borderColorValue,
        borderWidthDp,
        styledModifier,
        Role.Button,
        indication,
        interactionSource,
        horizontalArrangementValue,
        verticalAlignmentValue
    ) {
        // Children are drawn in list order inside the button's content slot; an empty list gives
        // an empty button.
        for (child in childComponents) {
            dynamicComponent(child)
        }
    }
}
