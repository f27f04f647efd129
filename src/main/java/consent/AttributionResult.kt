package consent

/**
 * How the wait for the user's consent ended before the attribution ping reads the advertising id.
 */
sealed class AttributionResult {

    /** The consent step is over. */
    object Ready : AttributionResult()

    /** The wait for the consent step ran out. */
    object Timeout : AttributionResult()
}
