package com.dordevo.call_center.utils

/** A start-up step; id tells the steps apart (and orders them: lower first). */
abstract class BaseTask(val id: Long) : Comparable<BaseTask> {
    abstract suspend fun run()

    override fun compareTo(other: BaseTask): Int = id.compareTo(other.id)
}
