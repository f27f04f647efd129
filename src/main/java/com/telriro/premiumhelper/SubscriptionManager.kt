package com.telriro.premiumhelper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * The user's subscriptions, managed in the store.
 */
class SubscriptionManager {

    /**
     * Opens the store's subscription page for this app.
     */
    fun showManageSubscriptions(context: Context) {
        val uri = Uri.parse("https://play.google.com/store/account/subscriptions?package=${context.packageName}")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Android refuses to start an activity from a non-activity context, such as the
        // application, without a new task.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
