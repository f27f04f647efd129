package U7

import com.jaltatra.texturesmcpe.R

/**
 * The premium library's colour resources.
 */
object ColorResources {
    /**
     * This is a colour resource id, not a colour value; resolve it through a Context.
     */
    val fallbackBackground = R.color.ph_fallback_background
}
