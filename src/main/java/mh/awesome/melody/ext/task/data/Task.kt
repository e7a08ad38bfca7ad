/*
 * Holds the pieces of a schedulable script task: a description, a ScriptTask.Config and the
 * ScriptData that runs. A Builder is filled by Gson from task JSON through fromJson or
 * fromJsonObject, and then build(scene) turns its loose nullable fields into a Task. build
 * converts the config first, then parses the script data, then builds the description, and it
 * returns the first Failure it meets. Converting the config also rewrites the builder's own effect
 * and tagType fields, so those fields differ after a build call.
 */
package mh.awesome.melody.ext.task.data

import com.dordevo.auto.model.ScriptData
import com.dordevo.auto.model.ScriptTask
import com.dordevo.auto.model.ScriptTask.Phase.Companion.phase
import com.dordevo.auto.util.MDateTypeAdapter
import com.google.gson.JsonObject
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

import mh.awesome.melody.ext.task.data.TaskExtras.Companion.buildExtras
import mh.awesome.util.GsonUtil
import mh.awesome.util.MResult

data class Task constructor(
    val description: String,
    val taskConfig: ScriptTask.Config,
    val scriptData: ScriptData,
) {
    /**
     * Each field maps a JSON key through SerializedName. Only parallel has a non-null default
     * (false); every other field stays null when its key is absent.
     */
    data class Builder(
        @SerializedName("taskId") var tag: String? = null,
        @SerializedName("createdTime")
        @JsonAdapter(MDateTypeAdapter::class) var createTime: Long? = null,
        @SerializedName("expiredTime")
        @JsonAdapter(MDateTypeAdapter::class) var expiredTime: Long? = null,
        @SerializedName("taskType") var type: String? = null,
        @SerializedName("authorizeId") var authorizeId: String? = null,
        @SerializedName("period") var period: TaskPeriod? = null,
        @SerializedName("priority") var priority: TaskPriority? = null,
        @SerializedName("delay") var delay: Long? = null,
        @SerializedName("scriptTag") var tagType: String? = null,
        @SerializedName("effect") var effect: Int? = null,
        @SerializedName("property") var property: String? = null,
        @SerializedName("description") var realDesc: String? = null,
        @SerializedName("phase") var phase: String? = null,
        @SerializedName("parallel") var parallel: Boolean = false,
        @SerializedName("scriptData") var scriptData: JsonObject? = null
    ) {

        private fun configError(message: String): IllegalArgumentException {
            return IllegalArgumentException(message)
        }

        /**
         * Every error inside, including those from configError, is caught and returned as a
         * Failure whose message carries the cause.
         */
        private fun convertToScriptTaskConfig(scene: String): MResult<ScriptTask.Config> {
            return try {
                //[single]标签转为效果标志位
                if (tagType?.contains("[single]") == true) {
                    // A tag such as "[single]sync" sets bit 1 of effect, so a null or 0 effect
                    // becomes 1 and 4 becomes 5, and the tag becomes "sync". contains looks
                    // anywhere in the tag but removePrefix strips only at the start, so a marker
                    // in the middle sets the bit and leaves the tag as it is.
                    effect = (effect ?: 0) or 1
                    tagType = tagType?.removePrefix("[single]")
                }
                //任务ID,创建时间,过期时间
                val scheduleTag = tag ?: throw configError("[tag]不允许为空")
                val scheduleCreated = createTime ?: throw configError("[createTime]不允许为空")
                val scheduleExpired = expiredTime ?: throw configError("[expiredTime]不允许为空")
                //配置优先级
                val insertMode = priority?.let { p ->
                    when (p.mode) {
                        // Priority mode chooses the insert mode: 0 is FirstAndForceStop, 1 is
                        // First, 2 is a numeric Priority, any other mode fails, and a null
                        // priority falls back to LAST.
                        0 -> {
                            ScriptTask.InsertMode.FirstAndForceStop
                        }

                        1 -> {
                            ScriptTask.InsertMode.First
                        }

                        2 -> {
                            val pri = p.value
                            // The range 0..Int.MAX_VALUE only rejects null or negative values, so
                            // 0 and 7 pass while -1 fails.
                            if (pri != null && pri in 0..Int.MAX_VALUE) {
                                ScriptTask.InsertMode.Priority(pri)
                            } else {
                                throw configError("不符合要求的自定义任务优先级等级:${p.value}")
                            }
                        }

                        else -> {
                            throw configError("未知的任务优先级类型:${p.mode}")
                        }
                    }
                } ?: ScriptTask.InsertMode.LAST
                //配置任务阶段
                val taskPhase = phase?.let { p ->
                    when (val name = p.phase()) {
                        is MResult.Success -> name.value
                        is MResult.Failure -> throw configError("任务属性错误:${name.message}")
                    }
                } ?: kotlin.run {
                    // When no explicit phase string is given, a chain is built from Initial by
                    // calling next in order. A positive delay adds a Suspended step first, and a
                    // periodic or single run follows.
                    val initial = ScriptTask.Phase.Initial()
                    //配置延时类型任务
                    delay?.takeIf { it > 0 }?.let { d ->
                        initial.next(ScriptTask.Phase.Suspended(d))
                    }

                    // The interval counts only when period mode is 1 and the value is positive. It
                    // is multiplied by 1000, so an interval of 30 gives a suspension of 30000.
                    val interval = period?.let { p -> p.interval?.toLong()?.takeIf { p.mode == 1 && it > 0L }?.times(1000) }
                    //配置循环类型任务
                    if (interval != null) {
                        // Its last argument is the task's lifetime, expired minus created. For
                        // example, created 1000 and expired 61000 give 60000.
                        val repeatPhase = ScriptTask.Phase.Repeat(0, false, -1, scheduleExpired - scheduleCreated)
                        val readyPhase = ScriptTask.Phase.Ready()
                        val suspendPhase = ScriptTask.Phase.Suspended(interval)
                        val labelPhase = ScriptTask.Phase.Label(0)
                        // The order Repeat, Ready, Suspended, Label is the order in which the
                        // steps are chained onto initial.
                        initial.next(repeatPhase)
                        initial.next(readyPhase)
                        initial.next(suspendPhase)
                        initial.next(labelPhase)
                    } else {
                        initial.next(ScriptTask.Phase.Ready())
                    }
                    initial
                }

                MResult.Success(
                    ScriptTask.Config(
                        scheduleTag, tagType ?: "default",
                        insertMode, scheduleCreated, scheduleExpired, taskPhase, parallel
                    )
                )

            } catch (e: Exception) {
                MResult.Failure(message = "任务配置错误:${e.message}")
            }
        }

        /**
         * buildExtras(scene) comes from the TaskExtras companion. A null result, or a null
         * description from it, becomes the generic data error.
         */
        private fun buildDescription(scene: String): MResult<String> {
            val extra = buildExtras(scene)
            val description = extra?.let { en -> en.toDescription() }
            return description?.let {
                MResult.Success(it)
            } ?: MResult.Failure(message = "任务数据错误")
        }

        private fun buildScriptData(): MResult<ScriptData> {
            val dataJson = scriptData ?: return MResult.Failure("scriptData不允许为空")
            return try {
                // A missing key gives null from the JsonObject lookup, and the following cast call
                // then throws. The catch below turns that, or a wrongly typed value, into a
                // Failure.
                val scriptId = dataJson["scriptId"].asString
                val scriptVersion = dataJson["scriptVersion"].asInt
                // scriptContent must be a JSON object. It is stored as its serialized JSON text,
                // not as a tree.
                val content = dataJson["scriptContent"].asJsonObject
                val scriptContent = content.toString()
                val data = ScriptData(scriptId, scriptVersion, scriptContent)
                MResult.Success(data)
            } catch (e: Exception) {
                MResult.Failure("解析scriptData异常:${e.message}")
            }
        }

        @Suppress("UNCHECKED_CAST")
        fun build(scene: String): MResult<Task> {
            // The order sets which error is reported: config errors come first, then script data
            // errors, and description errors only when both earlier steps succeed.
            val newConfig = when (val config = convertToScriptTaskConfig(scene)) {
                is MResult.Failure -> {
                    // A Failure holds no value of the success type, so it is returned again under
                    // the Task result type instead of being rebuilt.
                    return config as MResult<Task>
                }

                is MResult.Success -> {
                    config.value
                }
            }
            val newScriptData = when (val data = buildScriptData()) {
                is MResult.Failure -> {
                    return data as MResult<Task>
                }

                is MResult.Success -> {
                    data.value
                }
            }
            val newDescription = when (val desc = buildDescription(scene)) {
                is MResult.Failure -> {
                    return desc as MResult<Task>
                }

                is MResult.Success -> {
                    desc.value
                }
            }

            val task = Task(newDescription, newConfig, newScriptData)
            return MResult.Success(task)
        }

        companion object {
            /**
             * Parse errors become a Failure that carries the exception message, or a fixed message
             * when the exception has none.
             */
            fun fromJson(json: String): MResult<Builder> {
                return try {
                    MResult.Success(GsonUtil.from(json, Builder::class.java))
                } catch (e: Exception) {
                    MResult.Failure(e.message ?: "解析任务Json异常")
                }
            }

            /**
             * The same as fromJson, but it deserializes an already parsed tree through the shared
             * Gson instance.
             */
            fun fromJsonObject(jsonObject: JsonObject): MResult<Builder> {
                return try {
                    MResult.Success(GsonUtil.gson.fromJson(jsonObject, Builder::class.java))
                } catch (e: Exception) {
                    MResult.Failure(e.message ?: "解析任务Json异常")
                }
            }
        }
    }

    companion object {
        const val PeriodTaskLabelFlag = 0
        const val SingleTaskReplace = "任务被替换"
        const val DefaultRemoveMsg = "任务被删除"
    }


}
