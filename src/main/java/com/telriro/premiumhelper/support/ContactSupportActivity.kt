/*
 * Lets the user write a support message and hands it to an e-mail app. The caller passes both
 * support addresses as intent extras. Pressing send reads the user's premium status, picks the
 * matching address, and starts an e-mail intent with the app's subject and the typed message.
 */
package com.telriro.premiumhelper.support

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.theme.ThemeApplier
import com.jaltatra.texturesmcpe.R
import com.telriro.premiumhelper.PremiumHelper

/**
 * The contact-support screen: the user's message goes to an e-mail app, addressed to the support
 * address (the VIP one for a premium user).
 */
class ContactSupportActivity : AppCompatActivity() {

    /**
     * These are the extra keys a caller fills with the plain and VIP support addresses, as
     * RateUsActivity does.
     */
    companion object {
        const val EXTRA_EMAIL = "support_email"
        const val EXTRA_VIP_EMAIL = "support_vip_email"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ph_activity_contact_support)
        val themeApplier = ThemeApplier(this)
        // The support theme is applied only when a system theme is found, and only after the
        // layout is set.
        themeApplier.loadSystemTheme()?.let { themeApplier.applySupportTheme(this, it) }
        findViewById<Button>(R.id.support_send_button).setOnClickListener {
            send(findViewById<EditText>(R.id.support_message).text.toString())
        }
    }

    private fun send(message: String) {
        val premium = PremiumHelper.getInstance().userManager.isPremium
        // The premium status is read at send time, not when the screen opens.
        val address = intent.getStringExtra(if (premium) EXTRA_VIP_EMAIL else EXTRA_EMAIL)
        // ACTION_SENDTO with a mailto: URI lets only e-mail apps handle the intent.
        val email = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
            .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.ph_support_subject, getString(R.string.app_name)))
            .putExtra(Intent.EXTRA_TEXT, message)
        // The screen finishes only once an e-mail app has started. With none installed, a toast
        // shows and the typed message stays on screen.
        try {
            startActivity(email)
            finish()
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, R.string.ph_support_no_mail_app, Toast.LENGTH_SHORT).show()
        }
    }
}
