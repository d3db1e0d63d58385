/*
 * Settles a promise when a Media3 Transformer export ends: on completion it resolves with the
 * output file's URI, and on error it rejects with code E_JOIN.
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

class FavlineMediaModuleJoinListener internal constructor(
    private val promise: Promise,
    private val out: File
) : Transformer.Listener {
    override fun onCompleted(
        composition: Composition,
        exportResult: ExportResult
    ) {
        // The output is reported as a file-scheme URI string built from the file, not as a raw
        // path; the export result's figures are not passed on.
        promise.resolve(Uri.fromFile(out).toString())
    }

    override fun onError(
        composition: Composition,
        exportResult: ExportResult,
        exportException: ExportException
    ) {
        // The message joins the error code's name with the exception text, and the exception is
        // kept as the cause.
        promise.reject(CodedException("E_JOIN", "${exportException.errorCodeName}: ${exportException.message}", exportException))
    }
}
