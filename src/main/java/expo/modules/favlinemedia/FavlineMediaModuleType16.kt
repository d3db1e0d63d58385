/*
 * Supplies the Kotlin type of a non-null Boolean whenever it is invoked.
 */
package expo.modules.favlinemedia

import kotlin.jvm.functions.Function0
import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object FavlineMediaModuleType16 : Function0<KType> { override fun invoke(): KType = typeOf<Boolean>() }
