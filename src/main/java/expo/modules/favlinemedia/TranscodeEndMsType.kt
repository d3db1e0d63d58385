package expo.modules.favlinemedia

import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Nullable Double, the same type that TranscodeStartMsType returns.
 */
object TranscodeEndMsType : () -> KType {
    override fun invoke(): KType = typeOf<Double?>()
}
