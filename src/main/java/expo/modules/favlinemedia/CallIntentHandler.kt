package expo.modules.favlinemedia

internal class CallIntentHandler(private val module: FavlineMediaModule) : (android.os.Bundle) -> Unit {
    override fun invoke(it: android.os.Bundle) {
        // A missing "answer" key reads as false, and a missing callId as null.
        module.sendEvent(
            "onCallIntent",
            mapOf("callId" to it.getString("callId"), "answer" to it.getBoolean("answer")),
        )
    }
}
