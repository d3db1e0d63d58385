/*
 * Sets module.observesPip, then passes the current activity to observePip if it is a PipActivity,
 * or null otherwise.
 */
package expo.modules.favlinemedia

import f.PipActivity

internal class StartPipObserverRunnable(private val module: FavlineMediaModule) : Runnable {
    override fun run() {
        module.observesPip = true
        module.observePip(module.appContext.currentActivity as? PipActivity)
    }
}
