package expo.modules.favlinemedia

import kotlin.reflect.KType
import kotlin.reflect.typeOf
import sf.Promise

/**
 * Returns the reflected type of Promise each time it is invoked.
 */
object AsyncFunctionType5 : () -> KType {
    override fun invoke(): KType = typeOf<Promise>()
}
