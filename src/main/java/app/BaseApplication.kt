package app

import android.app.Application

/**
 * The application base the app's own application extends.
 */
open class BaseApplication : Application()
