/*
 * Robolectric tests for two support features. The contact-support screen applies a stored theme
 * colour to its send button, then hands the typed message to an email app through an ACTION_SENDTO
 * intent and finishes. The manage-subscriptions preference is visible only when both a stored
 * premium flag and a configuration flag are true, and a click opens the store's subscription page.
 * Each test builds a real activity and reads the intents it started from the activity's shadow.
 */
package com.telriro.premiumhelper

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.widget.Button
import android.widget.EditText
import app.config.AppConfiguration
import com.jaltatra.texturesmcpe.R
import com.telriro.premiumhelper.support.ContactSupportActivity
import com.telriro.premiumhelper.ui.preferences.common.ManageSubscriptionsPreference
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SupportAndSubscriptionsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Writes the premium flag into the preferences file with commit(), which is synchronous, so
     * the value is stored before the next preference reads it; mode 0 is MODE_PRIVATE.
     */
    private fun setPremium(premium: Boolean) {
        app.getSharedPreferences("PREFERENCES", 0).edit().putBoolean("premium", premium).commit()
    }

    @Test
    fun contactSupportSendsTheMessageToTheSupportAddress() {
        // The light theme is stored as a JSON object of colour keys, and only the send button's
        // text colour is set here, which the screen is expected to apply as red.
        app.getSharedPreferences("theme_prefs", 0).edit()
            .putString("light_theme", """{"supportSendBtnTextColor":"#FF0000"}""").commit()
        val intent = Intent(app, ContactSupportActivity::class.java)
            .putExtra(ContactSupportActivity.EXTRA_EMAIL, "help@mods.test")
            .putExtra(ContactSupportActivity.EXTRA_VIP_EMAIL, "vip@mods.test")
        // setup() takes the activity through create, start and resume, so the extras and theme
        // have been applied before any view is read.
        val activity = Robolectric.buildActivity(ContactSupportActivity::class.java, intent).setup().get()
        val send = activity.findViewById<Button>(R.id.support_send_button)
        assertEquals(Color.RED, send.currentTextColor)
        activity.findViewById<EditText>(R.id.support_message).setText("The map does not open")
        send.performClick()

        // The email goes only to the normal support address and carries the typed text; the VIP
        // address passed in is not a recipient.
        val email = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals("mailto:", email.dataString)
        assertArrayEquals(arrayOf("help@mods.test"), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("The map does not open", email.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun manageSubscriptionsShowsForPremiumWithTheFlagAndOpensTheStore() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Checks all four combinations, with PremiumHelper re-initialized for each flag value;
        // e.g. premium=true with flag=false must leave the preference hidden.
        for (flag in listOf(true, false)) {
            PremiumHelper.initialize(app, AppConfiguration(mapOf("show_manage_subscriptions" to "$flag")))
            for (premium in listOf(true, false)) {
                setPremium(premium)
                // A fresh preference for each case makes onAttached() read the current premium
                // value and configuration.
                val preference = ManageSubscriptionsPreference(activity)
                preference.onAttached()
                assertEquals("premium=$premium flag=$flag", premium && flag, preference.isVisible)
            }
        }
        // The opened page is the store's subscription page, with this app's package name as a
        // query parameter.
        ManageSubscriptionsPreference(activity).performClick()
        assertEquals(
            "https://play.google.com/store/account/subscriptions?package=${app.packageName}",
            shadowOf(activity).nextStartedActivity.dataString
        )
    }
}
