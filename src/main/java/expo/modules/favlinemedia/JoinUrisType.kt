/*
 * Returns the reflected KType for List of String when invoked.
 */
package expo.modules.favlinemedia

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object JoinUrisType : () -> KType {
    override fun invoke(): KType = typeOf<List<String>>()
}
