// Stand-in for the host app's activity: it reports its picture-in-picture changes to the listener
// that the module sets.
package f

import android.app.Activity
import android.content.res.Configuration

open class PipActivity : Activity() {
    var pipListener: ((Boolean) -> Unit)? = null

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        pipListener?.invoke(isInPictureInPictureMode)
    }
}
