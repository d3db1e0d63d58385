/*
 * Returns the reflected KType for a nullable List of Boolean, matching JoinRunnable's mirror.
 */
package expo.modules.favlinemedia

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object JoinMirrorType : () -> KType {
    override fun invoke(): KType = typeOf<List<Boolean>?>()
}
