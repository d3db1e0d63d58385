/*
 * Hands over the pending call answer once as a map of callId and answer, then clears it; with
 * nothing pending it returns null.
 */
package expo.modules.favlinemedia

import kotlin.jvm.functions.Function1

class FavlineMediaModuleAnswerFunction : Function1<Array<out Any?>, Any?> {
    override fun invoke(args: Array<out Any?>): Any? {
        val p = CallActivityListener.pending ?: return null
        CallActivityListener.pending = null
        return mapOf("callId" to p.getString("callId"), "answer" to p.getBoolean("answer"))
    }
}
