/*
 * Extends the public task centre with internal operations for adding tasks, setting schedules and
 * managing per-task work-time limits by task id, and makes it closeable through MCloseable.
 */
package com.dordevo.auto.core.task

import com.dordevo.auto.ScriptTaskCentre
import com.dordevo.auto.model.internal.ScriptTaskInternal
import com.dordevo.auto.runtime.MCloseable
import mh.awesome.util.MResult

interface ScriptTaskCentreInternal : ScriptTaskCentre,MCloseable{
    suspend fun addTask(task: ScriptTaskInternal): MResult<Int>
    @Throws(InterruptedException::class)
    fun schedule(taskId: Int, schedule: String)
    @Throws(InterruptedException::class)
    fun remainingWorkTime(taskId: Int): Int
    @Throws(InterruptedException::class)
    fun ignoreWorkTimeLimit(taskId: Int)
    fun refreshWorkTime(taskId: Int): Boolean
}
