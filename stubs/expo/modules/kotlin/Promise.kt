// Stand-in for the Expo modules runtime's promise.
package expo.modules.kotlin

import expo.modules.kotlin.exception.CodedException

/** The host creates it with what to do once it settles: the value, or the error. */
open class Promise(private val settle: (Any?, CodedException?) -> Unit) {
    fun resolve(value: Any?) = settle(value, null)
    fun reject(e: CodedException) = settle(null, e)
}
