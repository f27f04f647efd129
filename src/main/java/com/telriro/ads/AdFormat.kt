package com.telriro.ads

/**
 * The ad formats the library shows; the allowed-ad-types setting names them.
 */
enum class AdFormat {
    /**
     * The names are matched against the allowed-ad-types setting, so renaming one changes what the
     * setting allows.
     */
    REWARDED,
}
