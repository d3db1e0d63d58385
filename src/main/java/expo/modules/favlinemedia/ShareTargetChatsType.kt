/*
 * Supplies the Kotlin type of a list of String-keyed maps whose values may be null.
 */
package expo.modules.favlinemedia

import kotlin.jvm.functions.Function0
import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object ShareTargetChatsType : Function0<KType> { override fun invoke(): KType = typeOf<List<Map<String, Any?>>>() }
