package expo.modules.favlinemedia

import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Returns the reflected type of Int, the same result as JoinSizeType.
 */
object TranscodeShortSideType : () -> KType {
    override fun invoke(): KType = typeOf<Int>()
}
