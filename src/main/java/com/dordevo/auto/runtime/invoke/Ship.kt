/*
 * Carries an invocation's state, positional params and result value. Its getters expose a message
 * or the value only when the state is of the matching subtype.
 */
package com.dordevo.auto.runtime.invoke

data class Ship<T>(
    var state: State = State.CommonSuccess,
    var params: Array<Any?> = emptyArray<Any?>(),
    var value: T? = null
) {
    /**
     * Copies only value and state, and leaves params as they are.
     */
    fun load(ship: Ship<T>) {
        value = ship.value
        state = ship.state
    }

    val failureMessage: String? get() = (state as? State.Failure)?.message
    val successMessage: String? get() = (state as? State.Success)?.message
    /**
     * For example, a Failure state with a non-null value still yields null here.
     */
    val successValue: T? get() = if (state is State.Success) value else null

    // Compares params by content rather than by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Ship<*>
        if (state != other.state) return false
        if (!params.contentEquals(other.params)) return false
        if (value != other.value) return false
        return true
    }

    /**
     * Uses contentHashCode so that the hash agrees with the content-based equals.
     */
    override fun hashCode(): Int {
        var result = state.hashCode()
        result = 31 * result + params.contentHashCode()
        result = 31 * result + (value?.hashCode() ?: 0)
        return result
    }
}
