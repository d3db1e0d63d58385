// Stand-in for the Expo modules runtime: a module, the ModuleDefinition { } builder that describes
// it, and the host side that calls its functions by name with JavaScript-like arguments.
package expo.modules.kotlin.modules

import android.app.Activity
import android.content.Intent
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import expo.modules.kotlin.exception.CodedException
import kotlin.reflect.KClass
import kotlin.reflect.KType

abstract class Module {
    lateinit var appContext: AppContext

    abstract fun definition(): ModuleDefinition

    fun sendEvent(name: String, body: Map<String, Any?>) = appContext.onEvent(name, body)
}

class OnActivityResultPayload(val requestCode: Int, val resultCode: Int, val data: Intent?)

class ModuleDefinition(block: ModuleDefinition.() -> Unit) {
    var name = ""
    var events = emptyList<String>()
    var onCreate: () -> Unit = {}
    var onDestroy: () -> Unit = {}
    var onStartObserving: () -> Unit = {}
    var onStopObserving: () -> Unit = {}
    var onActivityResult: (Activity, OnActivityResultPayload) -> Unit = { _, _ -> }
    private val functions = HashMap<String, Pair<Array<out Function<KType>>, (Array<out Any?>, Promise) -> Unit>>()

    init { block() }

    fun Name(name: String) { this.name = name }
    fun Events(vararg names: String) { events = names.toList() }
    fun OnCreate(body: () -> Unit) { onCreate = body }
    fun OnDestroy(body: () -> Unit) { onDestroy = body }
    fun OnStartObserving(body: () -> Unit) { onStartObserving = body }
    fun OnStopObserving(body: () -> Unit) { onStopObserving = body }
    fun OnActivityResult(body: (Activity, OnActivityResultPayload) -> Unit) { onActivityResult = body }

    /** A synchronous function: its result settles the call, Unit as null. */
    fun Function(name: String, vararg types: Function<KType>, body: (Array<out Any?>) -> Any?) {
        functions[name] = types to { args, promise -> promise.resolve(body(args).takeUnless { it == Unit }) }
    }

    /** An asynchronous function: the body settles the promise. */
    fun AsyncFunction(name: String, vararg types: Function<KType>, body: (Array<out Any?>, Promise) -> Unit) {
        functions[name] = types to body
    }

    /**
     * Host side: each argument is converted by its type object (numbers to Int or Double, lists item
     * by item; null only where the type is nullable), and an argument of type Promise receives the
     * call's promise. A missing function or an argument that doesn't fit rejects the call.
     */
    fun call(name: String, args: List<Any?>, promise: Promise) {
        val (types, body) = functions[name]
            ?: return promise.reject(CodedException("E_NO_FUNCTION", "No function $name", null))
        val converted = try {
            var next = 0
            types.map {
                @Suppress("UNCHECKED_CAST") val type = (it as () -> KType)()
                if (type.classifier == Promise::class) promise else convert(args.getOrNull(next++), type)
            }
        } catch (e: ClassCastException) {
            return promise.reject(CodedException("E_ARGUMENT", "$name: ${e.message}", e))
        }
        try {
            body(converted.toTypedArray(), promise)
        } catch (e: CodedException) {
            promise.reject(e)
        }
    }

    private fun convert(value: Any?, type: KType): Any? = when {
        value == null -> if (type.isMarkedNullable) null
            else throw ClassCastException("null is not ${(type.classifier as KClass<*>).simpleName}")
        type.classifier == Int::class -> (value as Number).toInt()
        type.classifier == Double::class -> (value as Number).toDouble()
        type.classifier == List::class -> (value as List<*>).map { convert(it, type.arguments[0].type!!) }
        (type.classifier as KClass<*>).isInstance(value) -> value
        else -> throw ClassCastException("$value is not ${(type.classifier as KClass<*>).simpleName}")
    }
}
