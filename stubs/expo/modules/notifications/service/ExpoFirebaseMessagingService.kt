// Stand-in for expo-notifications' messaging service: a push that reaches it is shown as a plain
// notification of its title and message, on its channel or a default one.
package expo.modules.notifications.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.RemoteMessage

open class ExpoFirebaseMessagingService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    open fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        val nm = NotificationManagerCompat.from(this)
        val channel = data["channelId"] ?: "default".also {
            nm.createNotificationChannel(
                NotificationChannelCompat.Builder(it, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                    .setName("Уведомления").build())
        }
        nm.notify(data["tag"], data.hashCode(), NotificationCompat.Builder(this, channel)
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle(data["title"])
            .setContentText(data["message"])
            .setAutoCancel(true)
            .build())
    }
}
