package expo.modules.favlinemedia

import Va.h_2
import kotlin.jvm.functions.Function1

internal class FavlineMediaModuleOnSuccessListener(
    private val function: Function1<Any?, Unit>
) : h_2 {
    /**
     * Forwards each success result unchanged to the wrapped function.
     */
    override fun onSuccess(p1: Any?) {
        function.invoke(p1)
    }
}
