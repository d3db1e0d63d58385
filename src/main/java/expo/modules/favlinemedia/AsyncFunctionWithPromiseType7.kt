package expo.modules.favlinemedia

import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Nullable Double, so an absent value is allowed as well as a number.
 */
object AsyncFunctionWithPromiseType7 : () -> KType {
    override fun invoke(): KType = typeOf<Double?>()
}
