package expo.modules.favlinemedia

import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Returns the reflected type of Int, the same result as AsyncFunctionWithPromiseType2.
 */
object AsyncFunctionWithPromiseType6 : () -> KType {
    override fun invoke(): KType = typeOf<Int>()
}
