package res

import com.jaltatra.texturesmcpe.R

/**
 * The premium library's colour resources.
 */
object Colors {
    /**
     * The disabled colour of the rate screen's default bar style.
     */
    val defaultDisabled = R.color.ph_rate_disabled
}
