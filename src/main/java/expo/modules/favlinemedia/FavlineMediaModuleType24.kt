package expo.modules.favlinemedia

import kotlin.jvm.functions.Function0
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Yields the non-null String KType; nullable strings use ApiUrlType or FavlineMediaModuleType23.
 */
internal object FavlineMediaModuleType24 : Function0<KType> { override fun invoke(): KType = typeOf<String>() }
