package app.purchase

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * The base of the app's screens: keeps the content inside the system bars.
 */
open class BaseActivity : AppCompatActivity() {

    fun setupRootView(view: View) {
        // The bar insets replace the view's own padding, so any padding set in the layout is lost.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
    }
}
