package com.telriro.premiumhelper

import app.logging.Logger

/**
 * The user's analytics properties: each one set is written to the analytics log.
 */
class UserProperties {

    /**
     * Nothing is stored or sent: the pair is only logged.
     */
    fun setUserProperty(name: String, value: String) {
        Logger.tag("Analytics").info("user property $name = $value")
    }
}
