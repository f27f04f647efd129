package paywall

/**
 * How the premium screen was opened: as a plain paywall, or as the start-like-pro offer.
 */
enum class StartMode { DEFAULT, START_LIKE_PRO }
