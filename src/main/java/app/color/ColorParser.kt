@file:JvmName("ColorParser")

package app.color

import androidx.compose.ui.graphics.Color

/**
 * Resolve color string to a Color
 * Supports single colors (#FF0000) and dual colors (#FF0000|#00FF00)
 *
 * @param colorString Color string in format #RRGGBB or #RRGGBB|#RRGGBB
 * @param isDarkTheme True for dark variation, false for light variation
 * @return the resolved color, or the fallback color if parsing fails
 */
fun resolveColor(colorString: String, isDarkTheme: Boolean): Color {
    // Any exception from parsing, including NumberFormatException from bad hex digits, is logged
    // here and replaced by the fallback, so callers always get a Color.
    return runCatching {
        parseDualColor(colorString, isDarkTheme)
    }.onFailure {
        println("Failed to resolve color: $colorString")
    }.getOrDefault(Color.Unspecified)
}

/**
 * Parse dual or single color
 * For dual colors, returns the second color when isDarkTheme is true, else the first
 */
private fun parseDualColor(colorStr: String, isDarkTheme: Boolean): Color {
    return when {
        !colorStr.startsWith("#") -> {
            throw IllegalArgumentException("Invalid color format: $colorStr")
        }

        colorStr.contains("|") -> {
            // Dual color: #COLOR1|#COLOR2
            val parts = colorStr.split("|")
            // "#A|#B|#C" splits into three parts and is rejected; "#A|" gives an empty second
            // part, which parseHexColor rejects as length 0.
            require(parts.size == 2) {
                "Invalid dual color format (expected #COLOR|#COLOR): $colorStr"
            }

            // Both parts are parsed before choosing, so an invalid dark part fails even for the
            // light theme.
            val lightColor = parseHexColor(parts[0])
            val darkColor = parseHexColor(parts[1])

            if (isDarkTheme) darkColor else lightColor
        }

        else -> {
            // Single color
            parseHexColor(colorStr)
        }
    }
}

/**
 * Parse single hex color to a Color
 * Supports: #RRGGBB, #AARRGGBB, #RGB, #ARGB
 */
private fun parseHexColor(hex: String): Color {
    val cleaned = hex.removePrefix("#")

    return when (cleaned.length) {
        3 -> {
            // #RGB -> #FFRRGGBB
            val r = cleaned[0].toString().repeat(2)
            val g = cleaned[1].toString().repeat(2)
            val b = cleaned[2].toString().repeat(2)
            // Parsed as Long because FF-prefixed values exceed Int range; "#F0A" becomes
            // "FFFF00AA".
            Color("FF$r$g$b".toLong(16))
        }

        4 -> {
            // #ARGB -> #AARRGGBB
            val a = cleaned[0].toString().repeat(2)
            val r = cleaned[1].toString().repeat(2)
            val g = cleaned[2].toString().repeat(2)
            val b = cleaned[3].toString().repeat(2)
            Color("$a$r$g$b".toLong(16))
        }

        6 -> {
            // #RRGGBB -> #FFRRGGBB (assume full opacity)
            Color("FF$cleaned".toLong(16))
        }

        8 -> {
            // #AARRGGBB
            Color(cleaned.toLong(16))
        }

        else -> {
            throw IllegalArgumentException("Invalid hex color format: $hex")
        }
    }
}
