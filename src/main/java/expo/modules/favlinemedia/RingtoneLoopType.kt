/*
 * Returns the reflected KType for Boolean each time it is invoked.
 */
package expo.modules.favlinemedia

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object RingtoneLoopType : () -> KType {
    override fun invoke(): KType = typeOf<Boolean>()
}
