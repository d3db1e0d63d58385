/*
 * Calls module.setProximity with the captured on flag when run.
 */
package expo.modules.favlinemedia

internal class SetProximityRunnable(private val module: FavlineMediaModule, private val on: Boolean) : Runnable {
    override fun run() {
        module.setProximity(on)
    }
}
