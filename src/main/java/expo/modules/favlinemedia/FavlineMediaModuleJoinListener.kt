package expo.modules.favlinemedia

import android.net.Uri
import androidx.media3.transformer.G_2
import androidx.media3.transformer.H_2
import androidx.media3.transformer.f0_2
import androidx.media3.transformer.j_2
import expo.modules.kotlin.Promise
import expo.modules.kotlin.exception.CodedException
import java.io.File

class FavlineMediaModuleJoinListener internal constructor(
    private val promise: Promise,
    private val out: File
) : f0_2.e_2 {
    override fun onCompleted(
        composition: j_2,
        exportResult: H_2
    ) {
        promise.resolve(Uri.fromFile(out).toString())
    }

    override fun onError(
        composition: j_2,
        exportResult: H_2,
        exportException: G_2
    ) {
        // The message joins g() with the exception text, and the exception is kept as the cause.
        promise.reject(CodedException("E_JOIN", "${exportException.g()}: ${exportException.message}", exportException))
    }
}
