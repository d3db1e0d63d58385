/*
 * Runs module.join with the captured arguments, passing an empty list when mirror is null. If join
 * throws, the promise is rejected with E_JOIN and the exception's message, or its class name when
 * there is no message.
 */
package expo.modules.favlinemedia

import expo.modules.kotlin.Promise
import expo.modules.kotlin.exception.CodedException

internal class JoinRunnable(
    private val module: FavlineMediaModule,
    private val uris: List<String>,
    private val size: Int,
    private val mirror: List<Boolean>?,
    private val outFile: java.io.File,
    private val promise: Promise,
) : Runnable {
    override fun run() {
        try {
            module.join(uris, size, mirror ?: emptyList(), outFile, promise)
        } catch (e: Exception) {
            promise.reject(CodedException("E_JOIN", e.message ?: e.javaClass.simpleName, e))
        }
    }
}
