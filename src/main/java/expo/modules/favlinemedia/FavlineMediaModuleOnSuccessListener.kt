/*
 * Wraps a Kotlin function as a Play services success listener, passing the received IntentSender
 * straight to it.
 */
package expo.modules.favlinemedia

import android.content.IntentSender
import com.google.android.gms.tasks.OnSuccessListener

internal class FavlineMediaModuleOnSuccessListener(
    private val function: (IntentSender) -> Unit
) : OnSuccessListener<IntentSender> {
    override fun onSuccess(result: IntentSender) {
        function.invoke(result)
    }
}
