/*
 * Value describing one granted reward, as a type label and an amount.
 */
package app.rewarded

data class RewardItem(
    val rewardType: String,
    val amount: Int,
)
