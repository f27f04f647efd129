/*
 * Origin of a rate prompt; name is its text label.
 */
package rating.bar

sealed class RateSource(val name: String) {
    data object FromHappyMoment: RateSource("happy_moment")
    data object FromRelaunch: RateSource("relaunch")
}
