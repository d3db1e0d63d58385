package expo.modules.favlinemedia

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.media3.transformer.Composition
import androidx.media3.transformer.Transformer
import com.google.mlkit.vision.documentscanner.GmsDocumentScannerOptions
import com.google.mlkit.vision.documentscanner.GmsDocumentScanning
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult
import expo.modules.kotlin.Promise
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import f.PipActivity
import java.io.File

/**
 * Медиа, звонки и «поделиться» для JS: транскодирование и склейка видео, рингтон, датчик
 * приближения, картинка-в-картинке, сканер документов, меню форматирования и share-target.
 */
class FavlineMediaModule : Module() {
    /** Id первого пункта форматирования в меню выделения. */
    val FORMAT_ID = 0x46a0

    /** Пары (метка, подпись) пунктов форматирования. */
    val FORMATS = listOf("*" to "Жирный", "_" to "Курсив", "~" to "Зачёркнутый", "`" to "Моноширинный")

    val SCAN_REQUEST = 0x5ca4
    var scanPromise: Promise? = null
    var observesPip = false

    private val main = Handler(Looper.getMainLooper())
    private val context: Context get() = appContext.reactContext!!
    private var ringtone: MediaPlayer? = null
    private var proximity: FavlineMediaModuleProximityListener? = null
    private var pipActivity: PipActivity? = null

    override fun definition() = ModuleDefinition {
        Name("FavlineMedia")
        Events("onProximity", "onShare", "onCallIntent", "onFormat", "onPip")

        OnCreate {
            ShareIntents.onShare = ShareIntentHandler(this@FavlineMediaModule)
            CallActivityListener.onCall = CallIntentHandler(this@FavlineMediaModule)
        }
        OnDestroy {
            ShareIntents.onShare = null
            CallActivityListener.onCall = null
            stopRingtoneNow()
            setProximity(false)
            main.post(PipObserverStopAltRunnable(this@FavlineMediaModule))
        }
        OnStartObserving { main.post(StartPipObserverRunnable(this@FavlineMediaModule)) }
        OnStopObserving { main.post(PipObserverStopRunnable(this@FavlineMediaModule)) }
        OnActivityResult { _, payload ->
            if (payload.requestCode != SCAN_REQUEST) return@OnActivityResult
            val promise = scanPromise ?: return@OnActivityResult
            scanPromise = null
            val result = if (payload.resultCode == Activity.RESULT_OK)
                GmsDocumentScanningResult.fromActivityResultIntent(payload.data) else null
            promise.resolve(result?.let { r ->
                mapOf("pages" to r.pages.map { it.imageUri.toString() }, "pdf" to r.pdf?.uri?.toString())
            })
        }

        Function("isAvailable", body = FavlineMediaModuleTrueFunction()::invoke)
        Function("takeCallAnswer", body = FavlineMediaModuleAnswerFunction()::invoke)
        Function("takeShare") {
            ShareIntents.pending?.let { ShareIntents.pending = null; shareMap(it) }
        }
        Function("publishShareTargets", ShareTargetChatsType) {
            @Suppress("UNCHECKED_CAST")
            ShareIntents.publish(context, it[0] as List<Map<String, Any?>>)
        }
        Function("setApiUrl", ApiUrlType) {
            CallNotifications.prefs(context).edit().putString(CallNotifications.API_URL, it[0] as String?).apply()
        }
        Function("setProximity", ProximityOnType) {
            main.post(SetProximityRunnable(this@FavlineMediaModule, it[0] as Boolean))
            Unit
        }

        AsyncFunction("enableFormatMenu", FormatMenuTagType) { args, promise ->
            val tag = args[0] as Int
            main.post {
                val field = appContext.findView(tag) as? TextView
                if (field != null) field.customSelectionActionModeCallback =
                    FormatActionModeCallback(field.customSelectionActionModeCallback, this@FavlineMediaModule, tag, field)
                promise.resolve(field != null)
            }
        }
        AsyncFunction("startRingtone", RingtoneUriType, RingtoneLoopType) { args, promise ->
            main.post(StartRingtoneRunnable(this@FavlineMediaModule, args[0] as String, args[1] as Boolean))
            promise.resolve(null)
        }
        AsyncFunction("stopRingtone") { _, promise ->
            main.post(StopRingtoneRunnable(this@FavlineMediaModule))
            promise.resolve(null)
        }
        AsyncFunction("scanDocument", ScanPromiseType) { args, _ -> scanDocument(args[0] as Promise) }
        AsyncFunction("transcode", TranscodeUriType, TranscodeShortSideType,
            TranscodeStartMsType, TranscodeEndMsType) { args, promise ->
            val out = File(context.cacheDir, "transcode_${System.currentTimeMillis()}.mp4")
            main.post(TranscodeRunnable(this@FavlineMediaModule, args[0] as String, args[1] as Int,
                args[2] as Double?, args[3] as Double?, out, promise))
        }
        AsyncFunction("join", JoinUrisType, JoinSizeType, JoinMirrorType) { args, promise ->
            val out = File(context.cacheDir, "join_${System.currentTimeMillis()}.mp4")
            @Suppress("UNCHECKED_CAST")
            main.post(JoinRunnable(this@FavlineMediaModule, args[0] as List<String>, args[1] as Int,
                args[2] as List<Boolean>?, out, promise))
        }
    }

    /** Событие «поделиться» из бандла [ShareIntents.take]. */
    fun shareMap(bundle: Bundle): Map<String, Any?> = mapOf(
        "text" to bundle.getString("text"),
        "files" to @Suppress("DEPRECATION") bundle.getParcelableArrayList<Bundle>("files").orEmpty().map {
            mapOf("uri" to it.getString("uri"), "name" to it.getString("name"),
                "mime" to it.getString("mime"), "size" to it.getDouble("size"))
        },
        "chatId" to bundle.getString("chatId"),
    )

    /** Один клип, обрезанный по границам, с короткой стороной shortSide. */
    fun transcode(uri: String, shortSide: Int, startMs: Long?, endMs: Long?, outFile: File, promise: Promise) {
        Transformer(context, FavlineMediaModuleTranscodeListener(promise, outFile))
            .start(Composition(listOf(Composition.Clip(uri, startMs, endMs)), shortSide = shortSide), outFile.path)
    }

    /** Клипы по порядку в квадрат size × size, каждый зеркально, где mirror[i] = true. */
    fun join(uris: List<String>, size: Int, mirror: List<Boolean>, outFile: File, promise: Promise) {
        val clips = uris.mapIndexed { i, uri -> Composition.Clip(uri, mirror = mirror.getOrElse(i) { false }) }
        Transformer(context, FavlineMediaModuleJoinListener(promise, outFile))
            .start(Composition(clips, size = size), outFile.path)
    }

    fun startRingtone(uri: String, loop: Boolean) {
        stopRingtoneNow()
        ringtone = try {
            MediaPlayer().apply {
                setAudioAttributes(AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
                setDataSource(context, Uri.parse(uri))
                isLooping = loop
                setOnPreparedListener { it.start() }
                prepareAsync()
            }
        } catch (e: Exception) {
            null
        }
    }

    fun stopRingtoneNow() {
        ringtone?.run { stop(); release() }
        ringtone = null
    }

    fun setProximity(on: Boolean) {
        val sensors = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        proximity?.let { sensors.unregisterListener(it) }
        proximity = null
        val sensor = sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY) ?: return
        if (on) proximity = FavlineMediaModuleProximityListener(sensor, this).also {
            sensors.registerListener(it, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    fun observePip(activity: PipActivity?) {
        pipActivity?.pipListener = null
        pipActivity = activity
        activity?.pipListener = { sendEvent("onPip", mapOf("active" to it)) }
    }

    private fun scanDocument(promise: Promise) {
        val activity = appContext.currentActivity
            ?: return promise.reject(CodedException("E_SCAN", "Нет активного окна", null))
        val options = GmsDocumentScannerOptions.Builder().setResultFormats(
            GmsDocumentScannerOptions.RESULT_FORMAT_JPEG, GmsDocumentScannerOptions.RESULT_FORMAT_PDF).build()
        GmsDocumentScanning.getClient(options).getStartScanIntent(activity)
            .addOnSuccessListener(FavlineMediaModuleOnSuccessListener(ScanIntentSenderCallback(this, promise, activity)))
            .addOnFailureListener(ScanUnavailableFailureListener(promise))
    }
}
