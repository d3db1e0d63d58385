/*
 * Clears module.observesPip, then calls observePip with null, when run.
 */
package expo.modules.favlinemedia

internal class PipObserverStopRunnable(private val module: FavlineMediaModule) : Runnable {
    override fun run() {
        module.observesPip = false
        module.observePip(null)
    }
}
