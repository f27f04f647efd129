package app.ads

/**
 * The state of the automatic interstitials that InterstitialManager is given.
 */
class AutoInterstitialState
