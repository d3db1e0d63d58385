package example

import android.app.Notification
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.view.ActionMode
import android.widget.EditText
import api.ApiServer
import com.google.firebase.messaging.RemoteMessage
import expo.modules.contacts.next.records.form.CreateFormOptions
import expo.modules.contacts.next.records.form.EditFormOptions
import expo.modules.favlinemedia.FavlineMessagingService
import expo.modules.favlinemedia.Host
import expo.modules.kotlin.Promise
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start: plays the module's host (the Expo runtime and its JavaScript, Android, the push service)
 * and runs the script of JSON lines named by -Dscript, printing what comes back. See README.md.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleHost {
    private val host = Host { name, body -> println("event $name $body") }
    private val service = Robolectric.setupService(FavlineMessagingService::class.java)
    private var formatTag = 0
    private var server: ApiServer? = null

    @Test
    fun run() {
        host.installScanner()
        host.activity.setContentView(EditText(host.activity).apply { id = 7; setText("Привет, мир") })
        File(System.getProperty("script")).forEachLine { line ->
            if (line.isBlank()) return@forEachLine
            println("> $line")
            val before = host.notifications.associate { it.tag to it.notification }
            try {
                run(JSONObject(line))
                host.settle()
            } catch (e: Exception) {
                println("error: $e")
            }
            val after = host.notifications.associate { it.tag to it.notification }
            after.filter { (tag, n) -> before[tag] !== n }.forEach { (tag, n) -> println("notification $tag: ${describe(n)}") }
            (before.keys - after.keys).forEach { println("notification $it removed") }
        }
        server?.stop()
    }

    private fun run(command: JSONObject) {
        val (key, value) = command.keys().next().let { it to command.get(it) }
        when (key) {
            "call" -> {
                val args = kotlin(command.optJSONArray("args") ?: JSONArray()) as List<Any?>
                if (value == "enableFormatMenu") formatTag = args[0] as Int
                host.definition.call(value as String, args, Promise { result, error ->
                    println(if (error == null) "$value resolved $result" else "$value rejected ${error.code}: ${error.message}")
                })
            }
            "observe" -> if (value == true) host.definition.onStartObserving() else host.definition.onStopObserving()
            "intent" -> host.listeners.forEach { it.onNewIntent(intent(value as JSONObject)) }
            "push" -> (value as JSONObject).let { data ->
                val push = data.keys().asSequence().associateWith { data.get(it).toString() }
                service.onMessageReceived(RemoteMessage.Builder("app").setData(push).build())
            }
            "locked" -> host.lock(value as Boolean)
            "tap" -> (value as JSONObject).let { tap ->
                val n = host.notification(tap.getString("tag")) ?: throw IllegalStateException("no such notification")
                val action = n.actions.getOrNull(tap.optInt("action", -1))
                host.tap(action?.actionIntent ?: n.contentIntent, action?.remoteInputs, tap.optString("reply"))
            }
            "sensor" -> host.sense((value as Number).toFloat())
            "pip" -> host.activity.onPictureInPictureModeChanged(value as Boolean, Configuration())
            "menu" -> {
                val field = host.activity.findViewById<EditText>(formatTag)!!
                val select = command.getJSONArray("select")
                field.setSelection(select.getInt(0), select.getInt(1))
                val callback = field.customSelectionActionModeCallback
                val mode = field.startActionMode(callback, ActionMode.TYPE_FLOATING)
                callback.onActionItemClicked(mode, (0 until mode.menu.size()).map { mode.menu.getItem(it) }.first { it.title == value })
            }
            "scan" -> host.scanned(kotlin(value) as List<String>?)
            "media" -> (value as JSONObject).let { host.media(it.getString("uri"), it.getInt("width"), it.getInt("height"), it.getLong("durationMs")) }
            "record" -> {
                val (options, accessor) = if (value == "CreateFormOptions") CreateFormOptions() to CreateFormOptions.CreateFormIntrospection
                    else EditFormOptions() to EditFormOptions.EditFormIntrospection
                val data = options.introspectionData
                println("record ${data.type.simpleName}: annotations ${data.annotations.map { it.type.simpleName }}, " +
                    "properties ${data.properties.map { it.name }}, methods ${data.methods.toList()}")
                println("property 0: ${runCatching { accessor.`__pika$PropertyGet`(options, 0) }}")
            }
            "server" -> server = ApiServer(value as Int)
        }
    }

    private fun intent(json: JSONObject) = Intent(json.optString("action").ifEmpty { null }).apply {
        mapOf("text" to Intent.EXTRA_TEXT, "subject" to Intent.EXTRA_SUBJECT, "shortcutId" to Intent.EXTRA_SHORTCUT_ID, "callId" to "callId")
            .forEach { (key, extra) -> if (json.has(key)) putExtra(extra, json.getString(key)) }
        if (json.has("answer")) putExtra("answer", json.getBoolean("answer"))
        val streams = (kotlin(json.optJSONArray("streams") ?: JSONArray()) as List<String>).map { Uri.parse(it) }
        if (action == Intent.ACTION_SEND_MULTIPLE) putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(streams))
        else streams.firstOrNull()?.let { putExtra(Intent.EXTRA_STREAM, it) }
    }

    private fun describe(n: Notification): String {
        val messages = host.messages(n)?.joinToString(" | ")
        return "${n.extras.getCharSequence(Notification.EXTRA_TITLE) ?: n.extras.getCharSequence(Notification.EXTRA_CONVERSATION_TITLE)} / " +
            "${messages ?: n.extras.getCharSequence(Notification.EXTRA_TEXT)} ${n.actions.orEmpty().map { it.title }}"
    }

    private fun kotlin(value: Any?): Any? = when (value) {
        JSONObject.NULL -> null
        is JSONArray -> (0 until value.length()).map { kotlin(value.get(it)) }
        is JSONObject -> value.keys().asSequence().associateWith { kotlin(value.get(it)) }
        else -> value
    }
}
