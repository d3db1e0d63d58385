/*
 * Ignores every argument it is given and always returns true.
 */
package expo.modules.favlinemedia

import kotlin.jvm.functions.Function1

class FavlineMediaModuleTrueFunction : Function1<Array<out Any?>, Any?> {
    override fun invoke(args: Array<out Any?>): Any? {
        return true
    }
}
