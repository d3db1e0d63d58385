// Stand-in for Media3 Transformer: the transformer and its listener, the composition, the export
// result and the export error. Encoding is a codec device's work and is not rebuilt: an export
// copies the sources, joined in order, to the output path, and reports the result that the
// composition's edits give from each source's metadata.
package androidx.media3.transformer

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import java.io.File
import java.io.IOException
import kotlin.math.min
import kotlin.math.roundToInt

/** The clips in order; the output frame is size × size, or else scaled to shortSide on its short side. */
class Composition(val clips: List<Clip>, val shortSide: Int = 0, val size: Int = 0) {
    class Clip(val uri: String, val startMs: Long? = null, val endMs: Long? = null, val mirror: Boolean = false)
}

class ExportResult {
    @JvmField var width = 0
    @JvmField var height = 0
    @JvmField var durationMs = 0L
    @JvmField var fileSizeBytes = 0L
}

class ExportException(val errorCodeName: String, cause: Throwable) : Exception(cause.message, cause)

class Transformer(private val context: Context, private val listener: Listener) {
    interface Listener {
        fun onCompleted(composition: Composition, exportResult: ExportResult)
        fun onError(composition: Composition, exportResult: ExportResult, exportException: ExportException)
    }

    fun start(composition: Composition, path: String) {
        val result = ExportResult()
        try {
            File(path).outputStream().use { out ->
                composition.clips.forEachIndexed { i, clip ->
                    val uri = Uri.parse(clip.uri)
                    val meta = MediaMetadataRetriever().apply { setDataSource(context, uri) }
                    fun read(key: Int) = meta.extractMetadata(key)?.toLongOrNull()
                        ?: throw IOException("${clip.uri}: not a readable video")
                    val width = read(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                    val height = read(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                    val duration = read(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    if (i == 0) {
                        val scale = if (composition.shortSide > 0) composition.shortSide.toDouble() / min(width, height) else 1.0
                        result.width = if (composition.size > 0) composition.size else (width * scale).roundToInt()
                        result.height = if (composition.size > 0) composition.size else (height * scale).roundToInt()
                    }
                    result.durationMs += min(clip.endMs ?: duration, duration) - min(clip.startMs ?: 0, duration)
                    (context.contentResolver.openInputStream(uri) ?: throw IOException("${clip.uri}: no data"))
                        .use { it.copyTo(out) }
                }
            }
            result.fileSizeBytes = File(path).length()
        } catch (e: Exception) {
            listener.onError(composition, result, ExportException("ERROR_CODE_IO_UNSPECIFIED", e))
            return
        }
        listener.onCompleted(composition, result)
    }
}
