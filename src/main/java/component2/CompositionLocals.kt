package component2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf

// Click handler used when none is provided; it only prints the click id
val LocalClickHandler = compositionLocalOf<(String) -> Unit> {
    { clickId ->
        println("Default click handler: $clickId")
    }
}

/**
 * Inside content, LocalClickHandler resolves to clickHandler instead of the default that only
 * prints the click id.
 */
@Composable
fun ProvideClickHandler(
    clickHandler: (String) -> Unit,
    content: @Composable () -> Unit
) {
    CompositionLocalProvider(
        LocalClickHandler provides clickHandler,
        content = content
    )
}
