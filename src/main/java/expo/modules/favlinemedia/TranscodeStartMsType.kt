/*
 * Returns the reflected KType for a nullable Double when invoked.
 */
package expo.modules.favlinemedia

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object TranscodeStartMsType : () -> KType {
    override fun invoke(): KType = typeOf<Double?>()
}
