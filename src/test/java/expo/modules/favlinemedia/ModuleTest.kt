/*
 * Runs the module's JavaScript-facing functions through a shared Host under Robolectric and checks
 * their results, rejections and events. Each test first registers media, sensor readings or views
 * on the host. It then invokes functions by name with host.call, which yields a value and error
 * pair, and reads emitted events back from host.events in the order they were sent. host.settle is
 * called after steps whose effects the next assertion reads.
 */
package expo.modules.favlinemedia

import android.content.res.Configuration
import android.media.MediaPlayer
import android.view.ActionMode
import android.widget.EditText
import expo.modules.kotlin.Promise
import java.io.File
import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class ModuleTest {
    private val host = Host()
    private fun video(name: String) = "content://other.files/$name"

    @Test
    fun transcodeClipsAndScalesOneVideo() {
        host.media(video("a.mp4"), 1920, 1080, 5000)
        val (value, error) = host.call("transcode", video("a.mp4"), 720, 1000, 3000.9)!!
        assertNull(error)
        val result = value as Map<*, *>
        // Worked: the 1080 short side scales to 720, so 1920 becomes 1280. Duration is min(3000,
        // 5000) minus min(1000, 5000), giving 2000, which implies the 3000.9 end is cut to 3000.
        // Size 27 matches the 27 characters of the source URI that the next assertion finds in the
        // output file.
        assertEquals(listOf<Any>(1280, 720, 2000L, 27L), listOf(result["width"], result["height"], result["durationMs"], result["size"]))
        assertEquals(video("a.mp4"), File(URI(result["uri"] as String)).readText())
    }

    @Test
    fun joinPutsClipsInOrder() {
        host.media(video("a.mp4"), 1920, 1080, 5000)
        host.media(video("b.mp4"), 720, 1280, 3000)
        val (value, error) = host.call("join", listOf(video("a.mp4"), video("b.mp4")), 480, listOf(true))!!
        assertNull(error)
        // Clips are copied in list order, so the output text is the first source's URI followed by
        // the second's.
        assertEquals(video("a.mp4") + video("b.mp4"), File(URI(value as String)).readText())
    }

    @Test
    fun unreadableSourceOrWrongArgumentRejects() {
        // An unregistered source makes the export fail, and each function rejects with its own
        // code rather than a shared one.
        assertEquals("E_TRANSCODE", host.call("transcode", video("none.mp4"), 720, null, null)!!.second!!.code)
        assertEquals("E_JOIN", host.call("join", listOf(video("none.mp4")), 480, null)!!.second!!.code)
        // Argument conversion rejects with E_ARGUMENT before the body runs: null where the
        // declared type is not nullable, or a string that is not an instance of the declared type.
        assertEquals("E_ARGUMENT", host.call("transcode", null, 720)!!.second!!.code)
        assertEquals("E_ARGUMENT", host.call("setProximity", "on")!!.second!!.code)
    }

    @Test
    fun ringtonePlaysInPlaceOfTheLastAndStops() {
        val players = ArrayList<MediaPlayer>()
        // The create listener records every MediaPlayer in creation order, so players[0] belongs
        // to the first ringtone and players[1] to the second.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        host.media(video("ring.ogg"), 0, 0, 3000)
        host.call("startRingtone", video("ring.ogg"), true)
        host.call("startRingtone", video("ring.ogg"), false)
        // Starting a second ringtone releases the first player into END rather than reusing it;
        // the new player plays, and its looping follows the call's false flag.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players[0]).state)
        assertTrue(players[1].isPlaying)
        assertFalse(players[1].isLooping)
        host.call("stopRingtone")
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players[1]).state)
    }

    @Test
    fun proximityReportsNearUntilTurnedOff() {
        host.call("setProximity", true)
        // A 0 reading reports near and 5 reports far; after proximity is turned off, the 0 reading
        // emits nothing.
        host.sense(0f)
        host.sense(5f)
        host.call("setProximity", false)
        host.sense(0f)
        assertEquals(listOf("onProximity" to mapOf("near" to true), "onProximity" to mapOf("near" to false)), host.events)
    }

    @Test
    fun pipIsReportedWhileObserved() {
        // Pip changes are emitted only between start and stop observing, so the change after
        // stopping adds no event.
        host.definition.onStartObserving()
        host.settle()
        host.activity.onPictureInPictureModeChanged(true, Configuration())
        host.definition.onStopObserving()
        host.settle()
        host.activity.onPictureInPictureModeChanged(false, Configuration())
        assertEquals(listOf("onPip" to mapOf("active" to true)), host.events)
    }

    @Test
    fun scanResolvesPagesOrNullWhenCancelled() {
        // With no activity answering the scan action, getStartScanIntent fails and the call
        // rejects.
        assertEquals("E_SCAN_UNAVAILABLE", host.call("scanDocument")!!.second!!.code)
        host.installScanner()
        // Starts as a non-null marker so that a cancelled scan resolving with null is
        // distinguishable from no resolve at all.
        var scanned: Any? = "pending"
        val scan = { host.definition.call("scanDocument", emptyList(), Promise { value, _ -> scanned = value }); host.settle() }
        scan()
        assertEquals(host.module.SCAN_REQUEST, shadowOf(host.activity).lastIntentSenderRequest.requestCode)
        host.scanned(listOf("file:///p1.jpg"))
        assertEquals(mapOf("pages" to listOf("file:///p1.jpg"), "pdf" to null), scanned)
        scan()
        host.scanned(null)
        assertNull(scanned)
    }

    @Test
    fun formatMenuSendsTheMarkOfTheClickedItem() {
        val field = EditText(host.activity).apply { id = 42; setText("hello world") }
        host.activity.setContentView(field)
        // enableFormatMenu finds the view by tag, which is its view id; 7 matches no view and
        // returns false.
        assertEquals(false to null, host.call("enableFormatMenu", 7))
        assertEquals(true to null, host.call("enableFormatMenu", 42))
        field.setSelection(0, 5)
        val callback = field.customSelectionActionModeCallback
        val mode = field.startActionMode(callback, ActionMode.TYPE_FLOATING)
        assertEquals("Курсив", mode.menu.findItem(host.module.FORMAT_ID + 1).title)
        callback.onActionItemClicked(mode, mode.menu.findItem(host.module.FORMAT_ID + 1))
        // Clicking the item emits the EditText id as tag, that item's mark and the current
        // selection bounds 0 to 5.
        assertEquals(listOf("onFormat" to mapOf("tag" to 42, "mark" to "_", "start" to 0, "end" to 5)), host.events)
        assertEquals(true to null, host.call("isAvailable"))
    }
}
