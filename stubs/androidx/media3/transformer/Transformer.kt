// Stand-in for Media3 Transformer under its shortened names (f0_2 the transformer, e_2 its listener,
// j_2 the composition, H_2 the export result, G_2 the export error). Encoding is a codec device's
// work and is not rebuilt: an export copies the sources, joined in order, to the output path, and
// reports the result that the composition's edits give from each source's metadata.
package androidx.media3.transformer

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import java.io.File
import java.io.IOException
import kotlin.math.min
import kotlin.math.roundToInt

/** The clips in order; the output frame is size × size, or else scaled to shortSide on its short side. */
class j_2(val clips: List<Clip>, val shortSide: Int = 0, val size: Int = 0) {
    class Clip(val uri: String, val startMs: Long? = null, val endMs: Long? = null, val mirror: Boolean = false)
}

class H_2 {
    @JvmField var l = 0
    @JvmField var k = 0
    @JvmField var a = 0L
    @JvmField var c = 0L
}

/** g() names the error. */
class G_2(private val code: String, cause: Throwable) : Exception(cause.message, cause) {
    fun g() = code
}

class f0_2(private val context: Context, private val listener: e_2) {
    interface e_2 {
        fun onCompleted(composition: j_2, exportResult: H_2)
        fun onError(composition: j_2, exportResult: H_2, exportException: G_2)
    }

    fun start(composition: j_2, path: String) {
        val result = H_2()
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
                        result.l = if (composition.size > 0) composition.size else (width * scale).roundToInt()
                        result.k = if (composition.size > 0) composition.size else (height * scale).roundToInt()
                    }
                    result.a += min(clip.endMs ?: duration, duration) - min(clip.startMs ?: 0, duration)
                    (context.contentResolver.openInputStream(uri) ?: throw IOException("${clip.uri}: no data"))
                        .use { it.copyTo(out) }
                }
            }
            result.c = File(path).length()
        } catch (e: Exception) {
            listener.onError(composition, result, G_2("ERROR_CODE_IO_UNSPECIFIED", e))
            return
        }
        listener.onCompleted(composition, result)
    }
}
