/*
 * Extension that reports DARK only when the night-mode bits equal UI_MODE_NIGHT_YES; every other
 * value, including undefined, maps to LIGHT.
 */
package app.theme

import android.content.Context
import android.content.res.Configuration

fun Context.detectThemeMode(): ThemeMode {
    val uiModeFlags = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

    return if (uiModeFlags == Configuration.UI_MODE_NIGHT_YES) {
        ThemeMode.DARK
    } else {
        ThemeMode.LIGHT
    }
}
