/*
 * Returns the reflected KType for String each time it is invoked.
 */
package expo.modules.favlinemedia

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object RingtoneUriType : () -> KType {
    override fun invoke(): KType = typeOf<String>()
}
