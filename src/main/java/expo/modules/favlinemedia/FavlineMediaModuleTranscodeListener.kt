/*
 * Settles a promise when a Media3 Transformer export ends, resolving on success with the output
 * file's URI and the measurements the export reports, and rejecting on failure with code
 * E_TRANSCODE, keeping the export exception as the cause.
 */
package expo.modules.favlinemedia

import android.net.Uri
import androidx.media3.transformer.Composition
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.Transformer
import expo.modules.kotlin.Promise
import expo.modules.kotlin.exception.CodedException
import java.io.File

/**
 * Транскодирование медиа через Media3 Transformer.
 */
class FavlineMediaModuleTranscodeListener internal constructor(
    private val promise: Promise,
    private val out: File
) : Transformer.Listener {
    override fun onCompleted(
        composition: Composition,
        exportResult: ExportResult
    ) {
        // The map holds the file-scheme URI plus width, height, duration in milliseconds and size
        // in bytes, each taken from the ExportResult as given.
        promise.resolve(mapOf(
            "uri" to Uri.fromFile(out).toString(),
            "width" to exportResult.width,
            "height" to exportResult.height,
            "durationMs" to exportResult.durationMs,
            "size" to exportResult.fileSizeBytes
        ))
    }

    override fun onError(
        composition: Composition,
        exportResult: ExportResult,
        exportException: ExportException
    ) {
        // Failures carry code E_TRANSCODE, and the message is the error code's name followed by the
        // exception text.
        promise.reject(CodedException("E_TRANSCODE", "${exportException.errorCodeName}: ${exportException.message}", exportException))
    }
}
