package rating.bar

import androidx.annotation.StringRes

/**
 * What the rate-us screen shows: the star steps reached and the texts that go with them.
 */
data class RateUsUiState(
    val prompt: Boolean,
    val secondStep: Boolean,
    val thirdStep: Boolean,
    val fourthStep: Boolean,
    val finalStep: Boolean,
    val isUnderlineVisible: Boolean,
    @StringRes val ratingText: Int,
    val showStarLine: Boolean,
    val hasReviewAlertCorrectText: Boolean
)
