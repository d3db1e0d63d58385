/*
 * Returns the reflected KType for Double each time it is invoked.
 */
package expo.modules.favlinemedia

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object AsyncFunctionType12 : () -> KType {
    override fun invoke(): KType = typeOf<Double>()
}
