/*
 * Bundles a script's result and run record with a Schedule for what happens next, and an optional
 * StopTaskQueue. Schedule.convert turns text into one of three outcomes: a forced completion, the
 * default, or a Retry at a parsed phase.
 */
package com.dordevo.auto.model

import com.dordevo.auto.util.LsLog
import com.dordevo.auto.util.PhaseTypeAdapter

data class ScriptTaskMediator(
    val scriptResult: ScriptResult,
    val scriptTaskRecord: ScriptTaskRecord,
    var schedule: Schedule = Schedule.Default,
    var stopTaskQueue: StopTaskQueue? = null
) {
    sealed class Schedule {
        class Retry(phase: ScriptTask.Phase = ScriptTask.Phase.Ready()) : Schedule() {
            /**
             * Computed once, on first read, from the phase given to the constructor; later reads
             * return that same value.
             */
            val phaseCopy: ScriptTask.Phase by lazy {
                phase.deepCopy()
            }
        }

        object Default : Schedule()
        object ForceComplete : Schedule()

        companion object {
            fun convert(schedule: String?): Schedule {
                return if (schedule == null)
                    Default
                else {
                    // Matching ignores case, so "Complete" yields ForceComplete; null input
                    // returns Default.
                    when (schedule.lowercase()) {
                        "complete" -> ForceComplete
                        "default" -> Default
                        else -> {
                            // Text that parses to no phase is logged and becomes Default.
                            PhaseTypeAdapter.dslToPhase(schedule.lowercase()).valueOrNull()?.let {
                                Retry(it)
                            } ?: kotlin.run {
                                LsLog.i("ScriptQueue", "Schedule格式错误->$schedule")
                                Default
                            }
                        }
                    }
                }
            }
        }
    }

    class StopTaskQueue(val flag: Int = 0)
}
