package rating.bar

/**
 * The rating UI the user went through before the rate-us flow ended: none, or the dialog.
 */
enum class RateUiType {
    /**
     * The flow ended without the user going through the dialog.
     */
    NONE,
    DIALOG
}
