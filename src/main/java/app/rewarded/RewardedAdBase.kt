/*
 * Base for rewarded ad loaders that holds at most one reward. A subclass stores it with
 * setPendingReward, and deliverPendingReward later marks the request callback, passes the reward
 * to it once and then clears it.
 */
package app.rewarded

import scope.PhScope
import y7.AdBase
import y7.AdManagerBase

abstract class RewardedAdBase<AdType : Any>(
    phScope: PhScope,
) : AdBase<AdType, RewardCallback>(phScope) {
    override val logTag = "[RewardedManager]"

    // Reward held until the request callback is notified
    private var pendingReward: RewardItem? = null

    /**
     * When the manager's callback is not a RewardCallback, a fresh no-op RewardCallback is used
     * instead.
     */
    override fun callbackOf(manager: AdManagerBase) = manager.callback as? RewardCallback ?: RewardCallback()

    protected fun setPendingReward(reward: RewardItem) {
        pendingReward = reward
    }

    protected fun deliverPendingReward(requestCallback: RewardCallback) {
        requestCallback.markRequested()
        pendingReward?.let {
            requestCallback.onReward(it)
            pendingReward = null
        }
    }
}
