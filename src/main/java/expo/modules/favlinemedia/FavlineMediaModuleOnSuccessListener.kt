package expo.modules.favlinemedia

import com.google.android.gms.tasks.OnSuccessListener
import kotlin.jvm.functions.Function1

internal class FavlineMediaModuleOnSuccessListener(
    private val function: Function1<Any?, Unit>
) : OnSuccessListener<Any?> {
    /**
     * Forwards each success result unchanged to the wrapped function.
     */
    override fun onSuccess(p1: Any?) {
        function.invoke(p1)
    }
}
