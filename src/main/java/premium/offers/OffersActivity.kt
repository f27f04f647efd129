package premium.offers

import androidx.appcompat.app.AppCompatActivity

/**
 * The premium offers screen.
 */
class OffersActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_SOURCE = "source"
    }
}
