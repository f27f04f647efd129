/*
 * Renders a Compose Box from a loosely typed component map. The "children" and "contentAlignment"
 * entries go through the same steps: a lookup, a default when the key is absent, variable
 * resolution when the value is written as "{name}" against the map's "variables" entry, and then
 * ValueResolver.resolveValue with the whole map. The alignment name becomes an Alignment constant.
 * ModifierHelper adds the map's base and scroll settings to the given modifier, and each child map
 * is then passed to dynamicComponent inside the Box.
 */
package component2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import resolver.VariableResolver

@Composable
fun renderBox(
    componentMap: Map<String, Any?>,
    modifier: Modifier = Modifier
) {
    // 1. 값 파싱
    val children = run {
        // A failed lookup is printed and then treated as null, the same as an absent value.
        val _parseResult = runCatching { 
            componentMap["children"]
        }
        _parseResult.onFailure { e -> 
            println("Error: ${e.message} - children")
        }
        val _parsedValue = _parseResult.getOrNull()
        
        // 값이 있으면 사용, 키가 없으면 기본값 사용
        val finalValue = when {
            // A key that is present but holds null keeps null here, not the default. The later
            // safe cast still turns that null into an empty list.
            _parsedValue != null -> _parsedValue
            componentMap.containsKey("children") -> _parsedValue
            else -> emptyList<Map<String, Any>>()
        }
        
        // "{...}" 형태의 String이면 변수 해석
        val resolvedChildren = when {
            // For example, "{items}" gives varName "items", and "{a#b}" takes the resolveReference
            // branch.
            finalValue is String && finalValue.startsWith("{") && finalValue.endsWith("}") -> {
                val varName = finalValue.substring(1, finalValue.length - 1)
                
                // '#' 기호 확인
                val resolvedValue = if (varName.contains("#")) {
                    // A name containing '#' is resolved as a reference; like the path below, a
                    // missing or non-map "variables" entry counts as an empty map.
                    ValueResolver.resolveReference(
                        componentMap["variables"] as? Map<String, Any?> ?: emptyMap(),
                        varName
                    )
                } else {
                    // 단순 변수는 VariableResolver로 해석
                    VariableResolver.resolve(
                        componentMap["variables"] as? Map<String, Any?> ?: emptyMap(),
                        varName
                    )
                }
                // The safe cast only checks that the result is a List. Any other resolved type
                // becomes null and falls back to an empty list below.
                resolvedValue as? List<Map<String, Any>>
            }
            else -> {
                finalValue as? List<Map<String, Any>>
            }
        }
        // The animation flag is a constant comparison that is always false for "children".
        ValueResolver.resolveValue(
            value = resolvedChildren ?: emptyList<Map<String, Any>>(),
            variableMap = componentMap,
            supportAnimationResolver = "children".startsWith("gradient")
        ) as List<Map<String, Any>>
    }
    
    // Same pipeline as children, but the fallback for a missing, null or non-String value is
    // "Center".
    val contentAlignment = run {
        val _parseResult = runCatching { 
            componentMap["contentAlignment"]
        }
        _parseResult.onFailure { e -> 
            println("Error: ${e.message} - contentAlignment")
        }
        val _parsedValue = _parseResult.getOrNull()
        
        // 값이 있으면 사용, 키가 없으면 기본값 사용
        val finalValue = when {
            _parsedValue != null -> _parsedValue
            componentMap.containsKey("contentAlignment") -> _parsedValue
            else -> "Center"
        }
        
        // "{...}" 형태의 String이면 변수 해석
        val resolvedAlignment = when {
            finalValue is String && finalValue.startsWith("{") && finalValue.endsWith("}") -> {
                val varName = finalValue.substring(1, finalValue.length - 1)
                
                // '#' 기호 확인
                val resolvedValue = if (varName.contains("#")) {
                    ValueResolver.resolveReference(
                        componentMap["variables"] as? Map<String, Any?> ?: emptyMap(),
                        varName
                    )
                } else {
                    // 단순 변수는 VariableResolver로 해석
                    VariableResolver.resolve(
                        componentMap["variables"] as? Map<String, Any?> ?: emptyMap(),
                        varName
                    )
                }
                resolvedValue as? String
            }
            else -> {
                finalValue as? String
            }
        }
        ValueResolver.resolveValue(
            value = resolvedAlignment ?: "Center",
            variableMap = componentMap,
            supportAnimationResolver = "contentAlignment".startsWith("gradient")
        ) as String
    }
    
    // Names are matched exactly and are case-sensitive. An unknown value such as "center" or "Top"
    // falls back to Alignment.Center.
    val alignment = when(contentAlignment) {
        "Center" -> Alignment.Center
        "TopStart" -> Alignment.TopStart
        "TopCenter" -> Alignment.TopCenter
        "TopEnd" -> Alignment.TopEnd
        "CenterStart" -> Alignment.CenterStart
        "CenterEnd" -> Alignment.CenterEnd
        "BottomStart" -> Alignment.BottomStart
        "BottomCenter" -> Alignment.BottomCenter
        "BottomEnd" -> Alignment.BottomEnd
        else -> Alignment.Center
    }
    
    // 2. Scroll 상태 생성
    val horizontalScrollState = rememberScrollState()
    // Both states are remembered on every composition whether or not scrolling is configured. This
    // keeps the order of remember calls stable, and the states survive recomposition. They reach
    // ModifierHelper through lambdas.
    val verticalScrollState = rememberScrollState()
    
    // 3. Modifier 체인 구성
    val processedModifier = modifier
        .let { base ->
            // 기본 요소 적용 (width, height, padding, background 등)
            ModifierHelper.applyModifiers(base, componentMap, skipBackground = false)
        }
        .let { mod ->
            // 스크롤 적용
            ModifierHelper.applyScrollModifiers(
                modifier = mod,
                variableMap = componentMap,
                getHorizontalScrollState = { horizontalScrollState },
                getVerticalScrollState = { verticalScrollState }
            )
        }
    
    // 4. UI 렌더링
    Box(modifier = processedModifier, contentAlignment = alignment) {
        // Children render in list order as Box layers, each placed by the alignment above. An
        // empty list leaves only the styled Box.
        children.forEach { child -> dynamicComponent(child) }
    }
}
