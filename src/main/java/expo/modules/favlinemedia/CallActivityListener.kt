package expo.modules.favlinemedia

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import expo.modules.core.interfaces.ReactActivityLifecycleListener

/**
 * Интенты активности: «поделиться» уходит в [ShareIntents.take], звонок (extra "callId") —
 * в [pending] и [onCall], а его уведомление снимается.
 */
class CallActivityListener(private val context: Context) : ReactActivityLifecycleListener {
    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        take(activity.intent)
    }

    override fun onNewIntent(intent: Intent): Boolean = take(intent)

    private fun take(intent: Intent?): Boolean {
        if (ShareIntents.take(context, intent)) return true
        val callId = intent?.getStringExtra("callId") ?: return false
        val call = Bundle().apply {
            putString("callId", callId)
            putBoolean("answer", intent.getBooleanExtra("answer", false))
        }
        // Убираем extras, чтобы этот же интент не был принят повторно.
        intent.removeExtra("callId")
        intent.removeExtra("answer")
        CallNotifications.cancel(context, callId)
        pending = call
        onCall?.invoke(call)
        return true
    }

    companion object {
        /** Последний принятый звонок. */
        var pending: Bundle? = null
        var onCall: ((Bundle) -> Unit)? = null
    }
}
