/*
 * Forwards a call Bundle as an onCallIntent event; a missing callId becomes null and a missing
 * answer becomes false.
 */
package expo.modules.favlinemedia

internal class CallIntentHandler(private val module: FavlineMediaModule) : (android.os.Bundle) -> Unit {
    override fun invoke(call: android.os.Bundle) {
        module.sendEvent(
            "onCallIntent",
            mapOf("callId" to call.getString("callId"), "answer" to call.getBoolean("answer")),
        )
    }
}
