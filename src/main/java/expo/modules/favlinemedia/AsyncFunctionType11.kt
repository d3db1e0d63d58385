/*
 * Returns the reflected KType for Int each time it is invoked.
 */
package expo.modules.favlinemedia

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object AsyncFunctionType11 : () -> KType {
    override fun invoke(): KType = typeOf<Int>()
}
