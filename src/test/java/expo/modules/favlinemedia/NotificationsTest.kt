/*
 * Drives FavlineMessagingService with data pushes and checks the notifications it posts, the taps
 * on their actions and the requests those taps send to a local ApiServer. Each test locks the
 * host, delivers pushes through push, and reads posted notifications by tag. The server records
 * each request as method, path and body on its own thread, so tests poll its queue with a timeout.
 */
package expo.modules.favlinemedia

import android.app.Notification
import api.ApiServer
import com.google.firebase.messaging.RemoteMessage
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    private val host = Host()
    /**
     * Port 0 lets the server take a free port; url reports the port it actually bound.
     */
    private val server = ApiServer(0)
    private val service = Robolectric.setupService(FavlineMessagingService::class.java)
    private val call = """{"type":"call","callId":"c1","userId":"u1","declineSig":"s1"}"""
    private val message = """{"type":"message","chatId":"42","chatTitle":"Team","userId":"u1","exp":99,"sig":"s2",""" +
        """"msg":{"text":"hi","senderName":"Anna"}}"""

    @After
    fun stop() = server.stop()

    private fun push(vararg data: Pair<String, String>) {
        // Delivers the pairs as the push's data map, then settles the host before the caller
        // asserts.
        service.onMessageReceived(RemoteMessage.Builder("app").setData(mapOf(*data)).build())
        host.settle()
    }

    private fun texts(tag: String) = host.notification(tag)?.let { host.messages(it) }

    @Test
    fun stickyCallPushShowsTheCallUntilItsTagCancelsIt() {
        host.lock(true)
        push("sticky" to "true", "title" to "Anna", "body" to call)
        val shown = host.notification("call:c1")!!
        assertEquals(Notification.CATEGORY_CALL, shown.category)
        assertEquals(listOf("Ответить", "Отклонить"), shown.actions.map { it.title.toString() })
        // A push carrying the call's tag replaces the sticky call notification, leaving only the
        // missed-call one.
        push("tag" to "call:c1", "title" to "Пропущенный звонок", "body" to "{}")
        assertEquals(listOf("Пропущенный звонок"), host.notifications.map { it.notification.extras.getString(Notification.EXTRA_TITLE) })
    }

    @Test
    fun callNotificationAnswersAndDeclines() {
        host.call("setApiUrl", server.url)
        host.lock(true)
        push("sticky" to "true", "title" to "Anna", "body" to call)
        host.tap(host.notification("call:c1")!!.actions[0].actionIntent)
        assertEquals(listOf("onCallIntent" to mapOf("callId" to "c1", "answer" to true)), host.events)
        assertNull(host.notification("call:c1"))
        push("sticky" to "true", "title" to "Anna", "body" to call)
        host.tap(host.notification("call:c1")!!.actions[1].actionIntent)
        // Decline posts to the call-action endpoint, sending the push's declineSig as sig.
        assertEquals("""POST /push/call-action {"action":"decline","callId":"c1","userId":"u1","sig":"s1"}""", server.requests.poll(5, SECONDS))
        assertNull(host.notification("call:c1"))
    }

    @Test
    fun messagePushesGatherInOneChatNotificationUntilRead() {
        host.lock(true)
        push("title" to "Team", "body" to message)
        push("title" to "Team", "body" to message.replace("hi", "there"))
        // Both pushes for chat 42 land in the single chat:42 notification as sender-prefixed
        // lines; a read push for the chat then removes it.
        assertEquals(listOf("Anna: hi", "Anna: there"), texts("chat:42"))
        push("title" to "Team", "body" to """{"type":"read","chatId":"42"}""")
        assertNull(host.notification("chat:42"))
    }

    @Test
    fun pushThatIsNotTakenReachesExpoNotifications() {
        host.lock(true)
        // The body lacks the fields a chat message carries, so the posted notification takes its
        // text from the message field.
        push("title" to "News", "message" to "hello", "body" to """{"type":"message","chatId":"42"}""")
        assertEquals(listOf("hello"), host.notifications.map { it.notification.extras.getString(Notification.EXTRA_TEXT) })
    }

    @Test
    fun replyIsSentOrMarkedUnsentButABlankOneIsNot() {
        host.call("setApiUrl", server.url)
        host.lock(true)
        push("title" to "Team", "body" to message)
        val reply = host.notification("chat:42")!!.actions[0]
        host.tap(reply.actionIntent, reply.remoteInputs, "  ")
        // A whitespace-only reply sends nothing within a second; the padded one is trimmed to ok
        // and carries a clientId starting with push-.
        assertNull(server.requests.poll(1, SECONDS))
        host.tap(reply.actionIntent, reply.remoteInputs, " ok ")
        val sent = server.requests.poll(5, SECONDS)!!
        assertTrue(sent, sent.startsWith("""POST /push/chat-action {"action":"reply","chatId":"42","userId":"u1","exp":99,"sig":"s2","text":"ok","clientId":"push-"""))
        assertEquals(listOf("Anna: hi", "Вы: ok"), texts("chat:42"))
        // With an unreachable API URL the send fails, so the reply is shown as sent text and then
        // appended again marked as not sent.
        host.call("setApiUrl", "http://127.0.0.1:1")
        host.tap(reply.actionIntent, reply.remoteInputs, "again")
        assertEquals(listOf("Anna: hi", "Вы: ok", "Вы: again", "Вы: Не отправлено: again"), texts("chat:42"))
    }
}
