/*
 * Callback type for rewarded ads that adds a reward hook to AdCallback; the hook does nothing by
 * default.
 */
package app.rewarded

import com.telriro.ads.AdCallback

open class RewardCallback : AdCallback(true) {
    open fun onReward(rewardItem: RewardItem) {}
}
