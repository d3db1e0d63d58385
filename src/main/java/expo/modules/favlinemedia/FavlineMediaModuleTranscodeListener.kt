package expo.modules.favlinemedia

import android.net.Uri
import androidx.media3.transformer.G_2
import androidx.media3.transformer.H_2
import androidx.media3.transformer.f0_2
import androidx.media3.transformer.j_2
import expo.modules.kotlin.Promise
import expo.modules.kotlin.exception.CodedException
import java.io.File

/**
 * Транскодирование медиа через Media3 Transformer.
 */
class FavlineMediaModuleTranscodeListener internal constructor(
    private val promise: Promise,
    private val out: File
) : f0_2.e_2 {
    override fun onCompleted(
        composition: j_2,
        exportResult: H_2
    ) {
        // Reports the output URI plus width, height, durationMs and size taken from the export
        // result.
        promise.resolve(mapOf(
            "uri" to Uri.fromFile(out).toString(),
            "width" to exportResult.l,
            "height" to exportResult.k,
            "durationMs" to exportResult.a,
            "size" to exportResult.c
        ))
    }

    override fun onError(
        composition: j_2,
        exportResult: H_2,
        exportException: G_2
    ) {
        // Failures carry code E_TRANSCODE, and the message is g() followed by the exception text.
        promise.reject(CodedException("E_TRANSCODE", "${exportException.g()}: ${exportException.message}", exportException))
    }
}
