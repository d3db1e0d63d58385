/*
 * Runs module.transcode with the trim bounds converted from Double milliseconds to Long by
 * truncation toward zero, so 1500.9 becomes 1500 and null stays null. If it throws, the promise is
 * rejected with E_TRANSCODE and the message, or the class name when there is no message.
 */
package expo.modules.favlinemedia

import expo.modules.kotlin.Promise
import expo.modules.kotlin.exception.CodedException

internal class TranscodeRunnable(
    private val module: FavlineMediaModule,
    private val uri: String,
    private val shortSide: Int,
    private val startMs: Double?,
    private val endMs: Double?,
    private val outFile: java.io.File,
    private val promise: Promise,
) : Runnable {
    override fun run() {
        try {
            module.transcode(uri, shortSide, startMs?.toLong(), endMs?.toLong(), outFile, promise)
        } catch (e: Exception) {
            promise.reject(CodedException("E_TRANSCODE", e.message ?: e.javaClass.simpleName, e))
        }
    }
}
