package expo.modules.favlinemedia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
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
                CallNotifications.postJson("$apiUrl/push/call-action", body)
            } catch (_: Exception) {
            } finally {
                done.finish()
            }
        }.start()
    }
}
