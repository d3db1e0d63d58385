// Stand-in for the Expo modules runtime's package interfaces: a package hands the runtime its
// listeners, which the host activity calls as it is created and as new intents arrive.
package expo.modules.core.interfaces

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

interface ReactActivityLifecycleListener {
    fun onCreate(activity: Activity, savedInstanceState: Bundle?) {}
    fun onNewIntent(intent: Intent): Boolean = false
}

interface Package {
    fun createReactActivityLifecycleListeners(activityContext: Context): List<ReactActivityLifecycleListener> =
        emptyList()
}
