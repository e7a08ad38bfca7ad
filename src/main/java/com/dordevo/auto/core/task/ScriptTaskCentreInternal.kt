/*
 * Declares the internal task-centre contract, which adds awaited task insertion, per-task
 * scheduling and work-time controls on top of ScriptTaskCentre and MCloseable. It also provides a
 * helper that returns the index where a task should be inserted into an ordered task list. The
 * helper scans the list from its end toward its front and does not modify it.
 */
package com.dordevo.auto.core.task

import com.dordevo.auto.ScriptTaskCentre
import com.dordevo.auto.model.internal.ScriptTaskInternal
import com.dordevo.auto.runtime.MCloseable
import mh.awesome.util.MResult
import com.dordevo.auto.model.ScriptTask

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

internal fun sortTaskByDefault(tasks: List<ScriptTask>, task: ScriptTask): Int {
  if (tasks.isEmpty()) {
    return 0
  }

  when (task.rtPhaseInfo.phase) {
    is ScriptTask.Phase.Suspended -> {
      // 根据剩余的时间长短往尾部插入
      val remaining = task.rtPhaseInfo.remainingDuration
      // A suspended task walks back past suspended entries with a longer remainingDuration and
      // lands after the first other entry; e.g. [running, suspended 50, suspended 80] with
      // remaining 60 gives 2.
      for ((j, it) in tasks.asReversed().withIndex()) {
        // 倒序
        val i = (tasks.size - 1) - j
        if (it.rtPhaseInfo.phase is ScriptTask.Phase.Suspended) {
          if (it.rtPhaseInfo.remainingDuration > remaining) {
            // 继续往前
            if (i == 0) {
              return 0
            }
            continue
          }
        }

        return i + 1
      }

      throw IllegalStateException("Unbelievable state")
    }

    else -> {
      val insertMode = task.config.insertMode
      // 插入任务插入方式
      for ((j, it) in tasks.asReversed().withIndex()) {
        // 倒序
        val i = (tasks.size - 1) - j

        // Suspended entries are passed over, so the task ends up ahead of any suspended entries
        // that follow its slot.
        if (it.rtPhaseInfo.phase !is ScriptTask.Phase.Suspended) {
          val entryInsertMode = it.config.insertMode
          // A higher insertMode than the entry's places the task right after it, a lower one keeps
          // scanning, and equal modes fall through to the tie rules below.
          if (insertMode >= entryInsertMode) {
            if (insertMode <= entryInsertMode) {
              // 同级，看插入方式，以开始时间顺批
              if (insertMode == ScriptTask.InsertMode.First || insertMode == ScriptTask.InsertMode.FirstAndForceStop) {
                // With equal First modes, a task that started later keeps moving forward, so later
                // starters end up earlier in the list.
                if (task.rtPhaseInfo.startingTime > it.rtPhaseInfo.startingTime) {
                  // 继续往前
                  if (i == 0) {
                    return 0
                  }

                  continue
                }

                return i + 1
              } else if (insertMode is ScriptTask.InsertMode.Priority) {
                // Negative priorities count as 0. A higher priority, or an equal priority with a
                // start no earlier than the entry's, goes right after that entry.
                val taskPriority = insertMode.priority.coerceAtLeast(0)
                val entryPriority = (entryInsertMode as ScriptTask.InsertMode.Priority).priority
                if (taskPriority > entryPriority) {
                  return i + 1
                } else if (taskPriority == entryPriority) {
                  if (task.rtPhaseInfo.startingTime >= it.rtPhaseInfo.startingTime) {
                    return i + 1
                  }
                }

                // 继续往前
                if (i == 0) {
                  return 0
                }

                continue
              } else {
                // 继续往前
                if (i == 0) {
                  return 0
                }

                continue
              }
            } else {
              return i + 1
            }
          } else {
            // 继续往前
            if (i == 0) {
              return 0
            }

            // else continue
          }
        } else {
          // 继续往前
          if (i == 0) {
            return 0
          }

          // else continue
        }
      }

      // Every branch returns by i == 0, so a non-empty list never reaches this throw.
      throw IllegalStateException("Unbelievable state")
    }
  }
}
