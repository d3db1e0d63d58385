package expo.modules.favlinemedia

import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import expo.modules.notifications.service.ExpoFirebaseMessagingService
import org.json.JSONObject

/**
 * Обрабатывает data-пуши FCM до системного показа:
 * - звонок в фоне/при заблокированном экране — показывается своим sticky-уведомлением;
 * - тег "call:<id>" — снимает входящий звонок с экрана;
 * - "read" — гасит уведомление чата;
 * - сообщение в фоне — показывается своим уведомлением;
 * - всё остальное передаётся expo-notifications.
 */
class FavlineMessagingService : ExpoFirebaseMessagingService() {
    /**
     * The app only counts as in front while the keyguard is unlocked, so a locked screen makes
     * this false.
     */
    private fun appInFront(): Boolean {
        val procInfo = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(procInfo)
        val km = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        return procInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            && !km.isKeyguardLocked
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        // поля пуша Favline — в data.body
        val fav = try {
            // A missing or malformed body becomes an empty object, so every field lookup below
            // treats those fields as absent.
            JSONObject(data["body"] ?: "{}")
        } catch (e: Exception) {
            JSONObject()
        }
        val tag = data["tag"]
        val callId = fav.optString("callId")
        if (fav.optString("type") == "call") {
            // Only sticky calls that have an id, while the app is not in front, bypass
            // expo-notifications.
            if (callId.isNotEmpty() && data["sticky"] == "true" && !appInFront()) {
                CallNotifications.showIncoming(this, callId,
                    data["title"] ?: "Favline", data["message"] ?: "Входящий звонок",
                    data["channelId"], fav.optString("userId"), fav.optString("declineSig"))
                return
            }
        }
        // тег "call:<id>" — снимаем входящий звонок с экрана
        if (tag != null && tag.startsWith("call:")) {
            CallNotifications.cancel(this, tag.removePrefix("call:"))
        }
        // чат прочитан — гасим уведомление здесь
        val chatId = fav.optString("chatId")
        if (fav.optString("type") == "read" && chatId.isNotEmpty()) {
            MessageNotifications.cancel(this, chatId); return
        }
        // Messages fall through to expo-notifications when the app is in front or any required
        // field is missing.
        if (fav.optString("type") == "message" && chatId.isNotEmpty() && fav.has("msg") && data["title"] != null
            && !appInFront()) {
            MessageNotifications.show(this, chatId, fav, data["channelId"])
            return
        }
        super.onMessageReceived(remoteMessage)
    }
}
