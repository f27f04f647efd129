package billing

/**
 * How the offers are loaded from Play Billing: the time allowed for connecting and querying.
 */
enum class LoadingStrategy(val timeoutMillis: Long) {
    /**
     * 10_000 ms is ten seconds.
     */
    DEFAULT(10_000L)
}
