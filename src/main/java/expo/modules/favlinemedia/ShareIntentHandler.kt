/*
 * Sends an onShare event whose payload is module.shareMap of the received Bundle.
 */
package expo.modules.favlinemedia

internal class ShareIntentHandler(private val module: FavlineMediaModule) : (android.os.Bundle) -> Unit {
    override fun invoke(share: android.os.Bundle) {
        module.sendEvent("onShare", module.shareMap(share))
    }
}
