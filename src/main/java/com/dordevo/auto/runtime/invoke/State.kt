/*
 * Represents a step outcome as Success or Failure, each carrying an optional message.
 */
package com.dordevo.auto.runtime.invoke

sealed class State(val message: String) {
    companion object {
        /**
         * Shared Success with an empty message, so its toString is the bare label.
         */
        val CommonSuccess = Success()
    }

    class Success(message: String = "") : State(message) {
        override fun toString(): String = if (message.isEmpty()) "成功" else "成功:$message"
    }

    class Failure(message: String) : State(message) {
        override fun toString(): String = if (message.isEmpty()) "失败" else "失败:$message"
    }
}
