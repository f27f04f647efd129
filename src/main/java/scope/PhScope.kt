package scope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The premium library's coroutine scope: lives as long as the application, one failed child does
 * not cancel the others.
 */
class PhScope : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Main)
