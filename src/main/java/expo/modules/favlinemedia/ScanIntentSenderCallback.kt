/*
 * Launches a scan intent sender for a result under module.SCAN_REQUEST and keeps the caller's
 * promise in module.scanPromise. If the launch throws, the stored promise is cleared and the
 * caller's promise is rejected with E_SCAN, using the exception message or a fixed fallback.
 */
package expo.modules.favlinemedia

import expo.modules.kotlin.Promise
import expo.modules.kotlin.exception.CodedException

internal class ScanIntentSenderCallback(
    private val module: FavlineMediaModule,
    private val promise: Promise,
    private val activity: android.app.Activity,
) : (android.content.IntentSender) -> Unit {
    override fun invoke(sender: android.content.IntentSender) {
        // Resolves any earlier pending promise with null before replacing it, so a previous caller
        // is not left waiting.
        module.scanPromise?.resolve(null)
        module.scanPromise = promise
        try {
            activity.startIntentSenderForResult(sender, module.SCAN_REQUEST, null, 0, 0, 0)
        } catch (e: Exception) {
            module.scanPromise = null
            promise.reject(
                CodedException("E_SCAN", e.message ?: "Сканер не открылся", e),
            )
        }
    }
}
