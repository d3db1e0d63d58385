/*
 * Calls module.startRingtone with the captured uri and loop flag when run.
 */
package expo.modules.favlinemedia

internal class StartRingtoneRunnable(
    private val module: FavlineMediaModule,
    private val uri: String,
    private val loop: Boolean,
) : Runnable {
    override fun run() {
        module.startRingtone(uri, loop)
    }
}
