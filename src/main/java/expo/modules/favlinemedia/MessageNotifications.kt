package expo.modules.favlinemedia

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person
import androidx.core.app.RemoteInput
import androidx.core.graphics.drawable.IconCompat
import org.json.JSONObject

/**
 * Одно MessagingStyle-уведомление на чат: новые сообщения добавляются к показанным, «Ответить» и
 * «Прочитано» уходят в [MessageActionReceiver] с подписью из пуша.
 */
object MessageNotifications {
    private const val ID = 2
    private const val CHANNEL = "messages"
    private const val FIELDS = "favline.fields"

    private fun tag(chatId: String) = "chat:$chatId"

    fun show(context: Context, chatId: String, fav: JSONObject, channelId: String?) {
        val msg = fav.getJSONObject("msg")
        val title = fav.optString("chatTitle").ifBlank { "Чат" }
        val picture = fav.optString("avatar").takeIf { it.isNotEmpty() }?.let { ShareIntents.download(it) }
        val fields = Bundle().apply {
            putString("shortcutId", ShareIntents.conversation(context, chatId, title, picture))
            putString("userId", fav.optString("userId"))
            putLong("exp", fav.optLong("exp"))
            putString("sig", fav.optString("sig"))
        }
        val sender = Person.Builder()
            .setName(msg.optString("senderName").ifBlank { title })
            .setIcon(picture?.let { IconCompat.createWithBitmap(it) })
            .build()
        post(context, chatId, title, channelId, fields, msg.optString("text"), sender)
    }

    /** Свой ответ («Вы») в уведомление чата. */
    fun addMine(context: Context, chatId: String, text: String, title: String?, channelId: String?) {
        post(context, chatId, title ?: "Чат", channelId, null, text, null)
    }

    fun cancel(context: Context, chatId: String) {
        NotificationManagerCompat.from(context).cancel(tag(chatId), ID)
    }

    private fun post(
        context: Context, chatId: String, title: String, channelId: String?,
        fields: Bundle?, text: String, sender: Person?,
    ) {
        val nm = NotificationManagerCompat.from(context)
        val shown = nm.activeNotifications.firstOrNull { it.tag == tag(chatId) && it.id == ID }?.notification
        // Подпись и shortcut берём из пуша, а для своего ответа — из показанного уведомления.
        val keep = fields ?: shown?.extras?.getBundle(FIELDS) ?: Bundle()
        val style = shown?.let { NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(it) }
            ?: NotificationCompat.MessagingStyle(Person.Builder().setName("Вы").build())
        style.setConversationTitle(title).addMessage(text, System.currentTimeMillis(), sender)
        val channel = CallNotifications.channel(nm, channelId, CHANNEL, "Сообщения")
        val code = chatId.hashCode()
        val action = { kind: String, flag: Int ->
            val intent = Intent(context, MessageActionReceiver::class.java).setAction(kind)
                .putExtra("chatId", chatId).putExtra("chatTitle", title).putExtra("channelId", channelId)
                .putExtra("userId", keep.getString("userId")).putExtra("exp", keep.getLong("exp"))
                .putExtra("sig", keep.getString("sig"))
            PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT or flag)
        }
        val reply = NotificationCompat.Action.Builder(0, "Ответить", action("favline.msg.reply", PendingIntent.FLAG_MUTABLE))
            .addRemoteInput(RemoteInput.Builder("favline_reply_text").setLabel("Сообщение").build())
            .build()
        val open = CallNotifications.openApp(context).putExtra("chatId", chatId)
        val notification = NotificationCompat.Builder(context, channel)
            .setSmallIcon(context.applicationInfo.icon)
            .setStyle(style)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setShortcutId(keep.getString("shortcutId"))
            .setContentIntent(PendingIntent.getActivity(context, code, open,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .setAutoCancel(true)
            .addAction(reply)
            .addAction(0, "Прочитано", action("favline.msg.read", PendingIntent.FLAG_IMMUTABLE))
            .addExtras(Bundle().apply { putBundle(FIELDS, keep) })
            .build()
        nm.notify(tag(chatId), ID, notification)
    }
}
