package expo.modules.favlinemedia

import android.app.Activity
import android.app.Application
import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.RemoteInput
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorManager
import android.database.MatrixCursor
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.google.mlkit.vision.documentscanner.GmsDocumentScanner
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.modules.OnActivityResultPayload
import f.PipActivity
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.util.DataSource

/** Another app's files under content://other.files: the name is the uri's "name" parameter, the content the uri itself. */
class Files : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf(uri.getQueryParameter("name"), null)) }
    override fun getType(uri: Uri) = "text/plain"
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File.createTempFile("share", null).apply { writeText("$uri") }, ParcelFileDescriptor.MODE_READ_ONLY)
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
}

/** Plays the module's host as the Expo runtime and Android would: the app, its activity, the module and its listeners. */
class Host(onEvent: (String, Map<String, Any?>) -> Unit = { _, _ -> }) {
    val app: Application = RuntimeEnvironment.getApplication()
    val activity: PipActivity = Robolectric.buildActivity(PipActivity::class.java).setup().get()
    val events = ArrayList<Pair<String, Map<String, Any?>>>()
    val module = FavlineMediaModule().apply {
        appContext = AppContext(app, activity) { name, body -> events += name to body; onEvent(name, body) }
    }
    val definition = module.definition().apply { onCreate() }
    val listeners = FavlineMediaPackage().createReactActivityLifecycleListeners(activity)

    private val sensors get() = shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
    private val proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY).also { shadowOf(it).setMaximumRange(5f) }

    init {
        Robolectric.setupContentProvider(Files::class.java, "other.files")
        sensors.addSensor(proximity)
    }

    fun sense(value: Float) = sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, floatArrayOf(value)).build())

    fun installScanner() = shadowOf(app.packageManager).run {
        val scanner = ComponentName(app, "Scanner")
        addActivityIfNotPresent(scanner)
        addIntentFilterForActivity(scanner, IntentFilter(GmsDocumentScanner.ACTION))
    }

    /** The scanner's result as the runtime hands it to the module: the pages, or cancelled for null. */
    fun scanned(pages: List<String>?) = definition.onActivityResult(activity, OnActivityResultPayload(module.SCAN_REQUEST,
        if (pages != null) Activity.RESULT_OK else Activity.RESULT_CANCELED, pages?.let { Intent().putStringArrayListExtra("pages", ArrayList(it)) }))
    val notifications get() = (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).activeNotifications.toList()

    fun notification(tag: String) = notifications.firstOrNull { it.tag == tag }?.notification

    /** A chat notification's messages as "name: text", or null for another kind. */
    fun messages(n: Notification) = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(n)
        ?.let { style -> style.messages.map { "${(it.person ?: style.user).name}: ${it.text}" } }

    /** A locked keyguard keeps the app from being in front. */
    fun lock(locked: Boolean) = shadowOf(app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).setKeyguardLocked(locked)

    /** Fires a notification's intent as the system would, with a reply for its remote inputs; an activity it starts gets the intent. */
    fun tap(intent: PendingIntent, inputs: Array<RemoteInput>? = null, reply: String? = null) {
        val fill = Intent()
        if (inputs != null && reply != null)
            RemoteInput.addResultsToIntent(inputs, fill, Bundle().apply { inputs.forEach { putCharSequence(it.resultKey, reply) } })
        intent.send(app, 0, fill)
        shadowOf(app).nextStartedActivity?.let { started -> listeners.forEach { it.onNewIntent(started) } }
        settle()
    }

    /** Calls a module function and lets it run: (value, null) or (null, error) once settled, else null. */
    fun call(name: String, vararg args: Any?): Pair<Any?, CodedException?>? {
        var out: Pair<Any?, CodedException?>? = null
        definition.call(name, args.toList(), Promise { value, error -> out = value to error })
        settle()
        return out
    }

    /** Runs the main looper and waits for the worker threads that the code starts. */
    fun settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle()
            val workers = Thread.getAllStackTraces().keys.filter { it.name.startsWith("Thread-") && it.isAlive }
            workers.forEach { it.join(10_000) }
        } while (workers.isNotEmpty())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** What the device knows of a media file: its metadata. */
    fun media(uri: String, width: Int, height: Int, durationMs: Long) {
        val source = DataSource.toDataSource(app, Uri.parse(uri))
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "$width")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "$height")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "$durationMs")
        ShadowMediaPlayer.addMediaInfo(source, ShadowMediaPlayer.MediaInfo(durationMs.toInt(), 0))
    }
}
