package consent

/**
 * The user's consent that the attribution ping waits for. This app shows no consent form (it
 * carries no consent SDK), so the consent step is over once the library starts.
 */
class ConsentManager {

    /**
     * Returns Ready at once without suspending, so [AttributionResult.Timeout] never comes from
     * here.
     */
    suspend fun getAttributionResult(): AttributionResult = AttributionResult.Ready
}
