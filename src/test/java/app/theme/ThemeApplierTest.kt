/*
 * Checks that ThemeApplier reads a stored dark theme and chooses it only when the system is in
 * night mode.
 */
package app.theme

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ThemeApplierTest {

    @Test
    fun loadsTheStoredThemeOfTheSystemMode() {
        val app = RuntimeEnvironment.getApplication()
        // The dark theme is stored as JSON under "dark_theme"; no light theme is stored.
        app.getSharedPreferences("theme_prefs", Context.MODE_PRIVATE).edit()
            .putString("dark_theme", """{"premiumBackgroundColor":"#000000"}""").commit()
        val applier = ThemeApplier(app)

        assertEquals(ThemeMode.LIGHT, app.detectThemeMode())
        // The system is light and no light theme is stored, so there is no system theme.
        assertNull(applier.loadSystemTheme())
        // Fields missing from the JSON keep PHTheme's defaults.
        assertEquals(PHTheme(premiumBackgroundColor = "#000000"), applier.loadTheme(true))

        // With the night qualifier, the system mode reads as DARK, and the stored dark theme
        // becomes the system theme.
        RuntimeEnvironment.setQualifiers("+night")
        val night = RuntimeEnvironment.getApplication()
        assertEquals(ThemeMode.DARK, night.detectThemeMode())
        assertEquals("#000000", ThemeApplier(night).loadSystemTheme()?.premiumBackgroundColor)
    }
}
