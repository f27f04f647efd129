/*
 * Checks that WebViewCompatFacade hands its add and remove listener calls to WebViewCompat, by
 * letting each call fail inside WebViewCompat and naming the stack frame the facade called into.
 */
package com.iab.omid.library.applovin.utils

import android.webkit.WebView
import androidx.webkit.WebViewCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WebViewCompatFacadeTest {

    // Robolectric's WebView has no message-listener support, so WebViewCompat itself refuses the
    // call; the frame under the facade shows which WebViewCompat method it reached.
    private fun reached(call: () -> Unit): String {
        val e = assertThrows(UnsupportedOperationException::class.java, call)
        val frames = e.stackTrace
        val facade = frames.indexOfFirst { it.className == WebViewCompatFacade::class.java.name }
        // Frames run innermost first, so the one just before the first facade frame is the method
        // the facade called; androidx.webkit.WebViewCompat shortens to "WebViewCompat" plus the
        // method name, and with no facade frame the index is -2 and the lookup throws.
        return frames[facade - 1].let { "${it.className.substringAfterLast('.')}.${it.methodName}" }
    }

    @Test
    fun handsBothCallsToWebViewCompat() {
        val webView = WebView(RuntimeEnvironment.getApplication())
        val listener = WebViewCompat.WebMessageListener { _, _, _, _, _ -> }
        val facade = WebViewCompatFacade()
        assertEquals("WebViewCompat.removeWebMessageListener",
            reached { facade.removeWebMessageListener(webView, "omidBridge") })
        assertEquals("WebViewCompat.addWebMessageListener",
            reached { facade.addWebMessageListener(webView, "omidBridge", setOf("https://*"), listener) })
    }
}
