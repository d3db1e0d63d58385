/*
 * Feeds share and call intents to the module's activity lifecycle listeners and checks the events,
 * file copies, shortcuts and notifications that result. Intents go to every listener in
 * host.listeners. A share or call is then held until takeShare or takeCallAnswer returns it once;
 * later calls return null.
 */
package expo.modules.favlinemedia

import android.content.Intent
import android.net.Uri
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import java.io.File
import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShareAndCallIntentTest {
    private val host = Host()

    init {
        // Registers the app's own file provider under its .files authority so that a stream URI
        // naming the app's own package resolves to it.
        Robolectric.setupContentProvider(Files::class.java, "${host.app.packageName}.files")
    }

    private fun share(vararg streams: String) {
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE).putExtra(Intent.EXTRA_SUBJECT, "look").putExtra(Intent.EXTRA_TEXT, "look")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(streams.map { Uri.parse(it) }))
        host.listeners.forEach { it.onNewIntent(intent) }
        host.settle()
    }

    @Test
    fun shareCopiesTheFilesAndIsTakenOnce() {
        share("content://other.files/1?name=note.txt", "content://other.files/2?name=a/b:c.txt")
        val (name, event) = host.events.single()
        assertEquals("onShare", name)
        assertEquals("look", event["text"])
        val files = event["files"] as List<Map<*, *>>
        assertEquals(listOf("note.txt", "a_b_c.txt"), files.map { it["name"] })
        assertEquals("content://other.files/2?name=a/b:c.txt", File(URI(files[1]["uri"] as String)).readText())
        assertEquals(event to null, host.call("takeShare"))
        assertEquals(null to null, host.call("takeShare"))
    }

    @Test
    fun ownAndNonContentStreamsAreNotCopied() {
        share("content://${host.app.packageName}.files/1?name=own.txt", "file:///etc/hosts", "content://other.files/3?name=x.txt")
        assertEquals(listOf("x.txt"), (host.events.single().second["files"] as List<Map<*, *>>).map { it["name"] })
    }

    @Test
    fun publishKeepsTheFirstFourChatsAndRemovesStaleOnes() {
        ShortcutManagerCompat.pushDynamicShortcut(host.app, ShortcutInfoCompat.Builder(host.app, "share_chat_old")
            .setShortLabel("old").setIntent(Intent(Intent.ACTION_VIEW)).build())
        // Five chats yield shortcuts for c1 to c4 only, and the existing share_chat_old shortcut
        // is removed.
        host.call("publishShareTargets", (1..5).map { mapOf("id" to "c$it", "title" to "Chat $it") })
        assertEquals((1..4).map { "share_chat_c$it" }.toSet(), ShortcutManagerCompat.getDynamicShortcuts(host.app).map { it.id }.toSet())
    }

    @Test
    fun callIntentIsSentAndTakenOnce() {
        CallNotifications.showIncoming(host.app, "7", "Anna", "Входящий звонок", null, "u1", "s1")
        val intent = Intent().putExtra("callId", "7").putExtra("answer", true)
        host.listeners.forEach { it.onNewIntent(intent) }
        // Delivering the same intent again returns false, and host.events still holds a single
        // onCallIntent.
        assertFalse(host.listeners.single().onNewIntent(intent))
        val call = mapOf("callId" to "7", "answer" to true)
        assertEquals(listOf("onCallIntent" to call), host.events)
        // Handling the call intent cancels the call:7 notification that showIncoming posted.
        assertNull(host.notification("call:7"))
        assertEquals(call to null, host.call("takeCallAnswer"))
        assertEquals(null to null, host.call("takeCallAnswer"))
    }
}
