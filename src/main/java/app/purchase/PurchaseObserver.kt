/*
 * Relays purchase status from AppUtils.purchaseFlow to a caller's callback on the main thread, for
 * as long as the activity's lifecycle scope is active.
 */
package app.purchase

import util.AppUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object PurchaseObserver {
    /**
     * Запускает наблюдение за изменением статуса подписки.
     * @param activity Активити, в которой запускается наблюдение
     */
    fun observePurchase(
        activity: AppCompatActivity,
        onPurchaseChanged: (Boolean) -> Unit
    ) {
        // The coroutine runs in the activity's lifecycleScope, so collection stops when that scope
        // is cancelled along with the activity.
        activity.lifecycleScope.launch {
            AppUtils.purchaseFlow().collect { purchased ->
                withContext(Dispatchers.Main) {
                    // Every value the flow emits is forwarded, and withContext(Dispatchers.Main)
                    // keeps the callback on the main thread.
                    onPurchaseChanged(purchased)
                }
            }
        }
    }
}
