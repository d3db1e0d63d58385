/*
 * Returns the reflected KType for the Expo Promise when invoked.
 */
package expo.modules.favlinemedia

import expo.modules.kotlin.Promise
import kotlin.reflect.KType
import kotlin.reflect.typeOf

object ScanPromiseType : () -> KType {
    override fun invoke(): KType = typeOf<Promise>()
}
