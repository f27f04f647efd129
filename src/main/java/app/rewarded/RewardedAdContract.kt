package app.rewarded

import android.app.Activity

/**
 * What a caller asks of the rewarded ads: show one on [activity]; the manager's callback hears
 * the reward or the failure.
 */
interface RewardedAdContract {
    /**
     * This suspends, so call it from a coroutine; it returns nothing.
     */
    suspend fun showAd(activity: Activity)
}
