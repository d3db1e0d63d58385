// Stand-in for the Expo modules runtime's error type: a code that JavaScript sees beside the message.
package expo.modules.kotlin.exception

open class CodedException(val code: String, message: String?, cause: Throwable?) : Exception(message, cause)
