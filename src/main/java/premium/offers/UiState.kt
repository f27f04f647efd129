/*
 * Models a load as in progress, succeeded with data, or failed with the exception raised.
 */
package premium.offers

sealed interface UiState<out T> {
    data object Loading : UiState<Nothing>
    data class Success<T>(val data: T) : UiState<T>
    data class Failed(val error: Exception) : UiState<Nothing>
}
