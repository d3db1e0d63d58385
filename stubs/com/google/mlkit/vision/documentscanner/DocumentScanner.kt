// Stand-in for ML Kit's document scanner. Scanning is a camera device's work and is not rebuilt: the
// start intent opens whatever activity answers ACTION, and the scanned pages (and the PDF) come
// back in its result intent as the extras "pages" and "pdf".
package com.google.mlkit.vision.documentscanner

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class GmsDocumentScannerOptions private constructor(val resultFormats: IntArray) {
    class Builder {
        private var formats = intArrayOf(RESULT_FORMAT_JPEG)
        fun setResultFormats(vararg formats: Int) = apply { this.formats = formats }
        fun build() = GmsDocumentScannerOptions(formats)
    }

    companion object {
        const val RESULT_FORMAT_JPEG = 101
        const val RESULT_FORMAT_PDF = 102
    }
}

class GmsDocumentScanner internal constructor(private val options: GmsDocumentScannerOptions) {
    /** Fails when no activity on the device answers the scan action. */
    fun getStartScanIntent(activity: Activity): Task<IntentSender> {
        val intent = Intent(ACTION).putExtra("resultFormats", options.resultFormats)
        if (activity.packageManager.resolveActivity(intent, 0) == null)
            return Tasks.forException(IllegalStateException("No document scanner on this device"))
        return Tasks.forResult(PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE).intentSender)
    }

    companion object {
        const val ACTION = "com.google.mlkit.vision.documentscanner.SCAN"
    }
}

object GmsDocumentScanning {
    @JvmStatic
    fun getClient(options: GmsDocumentScannerOptions) = GmsDocumentScanner(options)
}

class GmsDocumentScanningResult(val pages: List<Page>, val pdf: Pdf?) {
    class Page(val imageUri: Uri)
    class Pdf(val uri: Uri)

    companion object {
        @JvmStatic
        fun fromActivityResultIntent(data: Intent?): GmsDocumentScanningResult? = data?.let { intent ->
            GmsDocumentScanningResult(
                intent.getStringArrayListExtra("pages").orEmpty().map { Page(Uri.parse(it)) },
                intent.getStringExtra("pdf")?.let { Pdf(Uri.parse(it)) })
        }
    }
}
