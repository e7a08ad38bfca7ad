/*
 * Fixed per-priority limits, with equality and hashing based on their values.
 */
package app.download

/**
 * The max limit of running tasks
 */
class ParallelismLimit {

    val defaultLimit: Int = 3
    val middleLimit: Int = 5
    val highLimit: Int = 6

    /**
     * Default gets 3, middle gets 5 and high gets 6. The when has no else branch, so a new
     * Priority subclass stops this from compiling until a branch is added for it.
     */
    fun limitFor(priority: Priority): Int = when (priority) {
        DefaultPriority -> defaultLimit
        MiddlePriority -> middleLimit
        HighPriority -> highLimit
    }

    override fun toString(): String {
        return "ParallelismLimit(default=$defaultLimit, middle=$middleLimit, high=$highLimit)"
    }


    /**
     * With the fixed values this gives ((3 * 31) + 5) * 31 + 6 = 3044.
     */
    override fun hashCode(): Int {
        var result = defaultLimit
        result = 31 * result + middleLimit
        result = 31 * result + highLimit
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ParallelismLimit) return false
        if (defaultLimit != other.defaultLimit) return false
        if (middleLimit != other.middleLimit) return false
        if (highLimit != other.highLimit) return false
        return true
    }
}
