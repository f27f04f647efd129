package com.telriro.premiumhelper.support

import androidx.appcompat.app.AppCompatActivity

/**
 * The contact-support screen.
 */
class ContactSupportActivity : AppCompatActivity()
