// Stand-in for the Expo modules runtime's promise. u_2 is its shortened name (resolve, f resolves a
// map, h rejects); Promise is the same promise under its public name, with reject.
package sf

import expo.modules.kotlin.exception.CodedException

interface u_2 {
    fun resolve(value: Any?)
    fun f(map: Map<String, Any?>) = resolve(map)
    fun h(e: CodedException)
}

/** The host creates it with what to do once it settles: the value, or the error. */
open class Promise(private val settle: (Any?, CodedException?) -> Unit) : u_2 {
    override fun resolve(value: Any?) = settle(value, null)
    override fun h(e: CodedException) = settle(null, e)
    fun reject(e: CodedException) = h(e)
}
