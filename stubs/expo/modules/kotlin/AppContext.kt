// Stand-in for the Expo modules runtime's app context: the app, its current activity, its views and
// where the modules' events go.
package expo.modules.kotlin

import android.app.Activity
import android.content.Context
import android.view.View

class AppContext(
    val reactContext: Context?,
    var currentActivity: Activity?,
    val onEvent: (String, Map<String, Any?>) -> Unit,
) {
    /** A React view's tag is its view id. */
    fun findView(tag: Int): View? = currentActivity?.findViewById(tag)
}
