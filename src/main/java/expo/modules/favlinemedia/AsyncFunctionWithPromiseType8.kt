package expo.modules.favlinemedia

import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Nullable Double, the same type that AsyncFunctionWithPromiseType7 returns.
 */
object AsyncFunctionWithPromiseType8 : () -> KType {
    override fun invoke(): KType = typeOf<Double?>()
}
