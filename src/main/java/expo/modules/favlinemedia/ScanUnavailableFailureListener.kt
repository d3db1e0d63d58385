/*
 * Acts as a Play services Task failure listener that rejects the promise with E_SCAN_UNAVAILABLE,
 * using the exception message or a fixed fallback.
 */
package expo.modules.favlinemedia

import expo.modules.kotlin.Promise
import expo.modules.kotlin.exception.CodedException

internal class ScanUnavailableFailureListener(private val promise: Promise) : com.google.android.gms.tasks.OnFailureListener {
    override fun onFailure(e: Exception) {
        promise.reject(
            CodedException("E_SCAN_UNAVAILABLE", e.message ?: "Сканер недоступен", e),
        )
    }
}
