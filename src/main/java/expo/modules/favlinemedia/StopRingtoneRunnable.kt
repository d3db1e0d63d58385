/*
 * Calls module.stopRingtoneNow when run, with no arguments.
 */
package expo.modules.favlinemedia

internal class StopRingtoneRunnable(private val module: FavlineMediaModule) : Runnable {
    override fun run() {
        module.stopRingtoneNow()
    }
}
