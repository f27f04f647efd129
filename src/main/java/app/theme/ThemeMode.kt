/*
 * Theme modes with lowercase string values; detectThemeMode returns only LIGHT or DARK.
 */
package app.theme

enum class ThemeMode(val value: String) {
    LIGHT("light"), DARK("dark"), UNKNOWN("unknown")
}
