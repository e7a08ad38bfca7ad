/*
 * Represents an outcome as either a Success holding a value or a Failure holding an integer code
 * and message. Accessors return null for the other case, and the chaining helpers run their block
 * only on Success. Companion helpers convert to and from Kotlin's Result.
 */
package mh.awesome.util

import kotlin.ReplaceWith
import kotlin.Result
import kotlin.Unit

sealed class MResult<out V>(val isSuccess: Boolean) {
    data class Failure(val code: Int = -1, val message: String = "") : MResult<Nothing>(false) {
        @Deprecated("使用 message")
        val errorMsg = message
    }

    data class Success<V>(val value: V) : MResult<V>(true) {
        @Deprecated("使用 value")
        val entity = value
    }

    fun codeOrNull() = (this as? Failure)?.code
    @Deprecated("", ReplaceWith("messageOrNull()?:\"\""))
    val errorMsgOrEmpty get() = (this as? Failure)?.message ?: ""
    fun messageOrNull() = (this as? Failure)?.message
    @Deprecated("", ReplaceWith("valueOrNull()"))
    val entityOrNull get() = (this as? Success)?.value
    fun valueOrNull() = (this as? Success)?.value

    @Deprecated("", ReplaceWith("append"))
    suspend inline fun <T> appendSuspend(block: suspend (V) -> MResult<T>) =
        when (this) {
            is Success -> block(value)
            is Failure -> this
        }
    /**
     * Chains a step that itself returns an MResult; a Failure is returned unchanged and the block
     * never runs.
     */
    inline fun <T> append(block: (V) -> MResult<T>) =
        when (this) {
            is Success -> block(value)
            is Failure -> this
        }

    @Deprecated("", ReplaceWith("transform"))
    suspend inline fun <T> transformSuspend(transform: suspend (V) -> T) =
        when (this) {
            is Success -> Success(transform(value))
            is Failure -> this
        }
    /**
     * Maps the value and rewraps it in Success, so the block cannot turn it into a Failure.
     */
    inline fun <T> transform(transform: (V) -> T) =
        when (this) {
            is Success -> Success(transform(value))
            is Failure -> this
        }

    companion object {
        val EmptySuccess = Success(Unit)
        /**
         * Ends up with code -1 and an empty message.
         */
        val EmptyFailure = Failure("")
        fun Failure(message: String = "") = Failure(-1, message)
        /**
         * The Throwable carries only the message, so the code is dropped.
         */
        fun <T> MResult<T>.toResultKt() = when (this) {
            is Failure -> Result.failure<T>(Throwable(this.message))
            is Success -> Result.success(this.value)
        }

        /**
         * A failed Result whose exception has no message becomes a Failure with code -1 and an
         * empty message.
         */
        fun <T> Result<T>.toMResult() = exceptionOrNull().let {
            if (it == null) Success(getOrThrow()) else Failure(it.message ?: "")
        }
    }
}
