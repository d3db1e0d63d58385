package expo.modules.favlinemedia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * «Отклонить» из уведомления звонка: снимает его и отправляет на сервер отказ с подписью sig.
 */
class CallDeclineReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val callId = intent.getStringExtra("callId") ?: return
        val apiUrl = CallNotifications.apiUrl(context) ?: return
        CallNotifications.cancel(context, callId)
        val body = JSONObject()
            .put("action", "decline")
            .put("callId", callId)
            .put("userId", intent.getStringExtra("userId"))
            .put("sig", intent.getStringExtra("sig"))
        val done = goAsync()
        Thread {
            try {
                val c = URL("$apiUrl/push/call-action").openConnection() as HttpURLConnection
                c.requestMethod = "POST"
                c.connectTimeout = 10_000
                c.readTimeout = 10_000
                c.doOutput = true
                c.setRequestProperty("content-type", "application/json; charset=utf-8")
                c.outputStream.use { it.write(body.toString().toByteArray()) }
                c.responseCode
                c.disconnect()
            } catch (_: Exception) {
            } finally {
                done.finish()
            }
        }.start()
    }
}
