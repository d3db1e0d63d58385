/*
 * Supplies the Kotlin type of a nullable String each time it is invoked.
 */
package expo.modules.favlinemedia

import kotlin.jvm.functions.Function0
import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object ApiUrlType : Function0<KType> { override fun invoke(): KType = typeOf<String?>() }
