package expo.modules.favlinemedia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.app.RemoteInput
import org.json.JSONObject

/**
 * Ответ/«прочитано» прямо из уведомления сообщения — без открытия приложения. Действие
 * отправляется на сервер вместе с подписью sig из интента.
 */
class MessageActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val chatId = intent.getStringExtra("chatId") ?: return
        val isReply = intent.action == "favline.msg.reply"
        val reply = if (isReply)
            RemoteInput.getResultsFromIntent(intent)?.getCharSequence("favline_reply_text")?.toString()?.trim()
        else null
        // A blank reply trims to empty and is dropped before anything is shown or sent.
        if (isReply && reply.isNullOrEmpty()) return
        // Without an API URL nothing happens, not even the local notification update.
        val apiUrl = CallNotifications.apiUrl(context) ?: return
        val title = intent.getStringExtra("chatTitle")
        val channelId = intent.getStringExtra("channelId")
        if (isReply) MessageNotifications.addMine(context, chatId, reply!!, title, channelId)
        else MessageNotifications.cancel(context, chatId)
        val body = JSONObject()
            .put("action", if (isReply) "reply" else "read")
            .put("chatId", chatId)
            .put("userId", intent.getStringExtra("userId"))
            .put("exp", intent.getLongExtra("exp", 0))
            .put("sig", intent.getStringExtra("sig"))
        // clientId is push- followed by the current epoch milliseconds.
        if (isReply) body.put("text", reply).put("clientId", "push-${System.currentTimeMillis()}")
        // goAsync keeps the broadcast alive until finish runs in the worker thread's finally
        // block.
        val done = goAsync()
        Thread {
            // A reply that fails to send (network error or error answer) is marked as not sent in
            // the chat notification.
            try {
                CallNotifications.postJson("$apiUrl/push/chat-action", body)
                // после отправки ответа снимаем уведомление чата с задержкой
                if (isReply) Handler(Looper.getMainLooper()).postDelayed(
                    { MessageNotifications.cancel(context, chatId) }, 1500L)
            } catch (_: Exception) {
                if (isReply) MessageNotifications.addMine(context, chatId, "Не отправлено: $reply", title, channelId)
            } finally {
                done.finish()
            }
        }.start()
    }
}
