// Shortened name of androidx.core's RemoteInput results, handed on to the served package.
package W2

import android.content.Intent
import android.os.Bundle
import androidx.core.app.RemoteInput

object x_2 {
    @JvmStatic
    fun o(intent: Intent): Bundle? = RemoteInput.getResultsFromIntent(intent)
}
