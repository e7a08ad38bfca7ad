/*
 * Describes one task's configuration in a shape that both Gson and Room read: a tag, a tag type,
 * an insert mode, a creation and expiry time, an optional stored phase chain, a parallel flag and
 * two deprecated timing fields. By default the creation time is the moment of construction and
 * expiry is two hours later. When no phase was stored, realPhase builds a chain from delay and
 * period on first access and keeps it for that instance. Room ignores realPhase, and toString
 * prints it.
 */
package com.dordevo.auto.model.internal

import androidx.room.ColumnInfo
import androidx.room.Ignore
import com.dordevo.auto.model.ScriptTask
import com.dordevo.auto.util.InsertModeTypeAdapter
import com.dordevo.auto.util.MDateTypeAdapter
import com.dordevo.auto.util.PeriodTypeAdapter
import com.dordevo.auto.util.PhaseTypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.util.concurrent.TimeUnit

/**
 * 线程安全
 */
data class ScriptTaskConfigInternal constructor(
    @SerializedName(TAG)
    @ColumnInfo(name = TAG)
    val tag: String = "default",
    @SerializedName(TAG_TYPE)
    @ColumnInfo(name = TAG_TYPE)
    val tagType: String = "default",
    @SerializedName(INSERT_MODE)
    @ColumnInfo(name = INSERT_MODE)
    @JsonAdapter(InsertModeTypeAdapter::class)
    val insertMode: ScriptTask.InsertMode = ScriptTask.InsertMode.LAST,
    @Deprecated("改用Phase实现")
    @SerializedName(DELAY)
    @ColumnInfo(name = DELAY)
    val delay: Long = 0,
    @Deprecated("改用Phase实现")
    @SerializedName(PERIOD)
    @ColumnInfo(name = PERIOD)
    @JsonAdapter(PeriodTypeAdapter::class)
    val period: ScriptTaskInternal.Period = ScriptTaskInternal.Period.DEFAULT,
    @SerializedName("taskCreatedTime")
    @ColumnInfo(name = CREATED_TIME)
    @JsonAdapter(MDateTypeAdapter::class)
    val createdTime: Long = System.currentTimeMillis(),
    @SerializedName("taskExpiredTime")
    @ColumnInfo(name = EXPIRED_TIME)
    @JsonAdapter(MDateTypeAdapter::class)
    val expiredTime: Long = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(2),
    @SerializedName(PHASE)
    @ColumnInfo(name = PHASE)
    @JsonAdapter(PhaseTypeAdapter::class)
    val phase: ScriptTask.Phase.Initial? = null,
    @SerializedName(PARALLEL)
    @ColumnInfo(name = PARALLEL)
    val parallel: Boolean = false,
) {
    /**
     * 未持久化 phase 时，由 delay 与 period 构建的阶段链。
     */
    @delegate:Ignore
    val realPhase: ScriptTask.Phase.Initial by lazy {
        // A stored phase is used as is. Otherwise the chain starts with an Initial phase stamped
        // with createdTime.
        phase ?: ScriptTask.Phase.Initial(createdTime).apply {
            // Debounced防抖动
            if (delay != 0L) {
                // Only a nonzero delay adds a Suspended(delay) step. A delay of 0 adds nothing
                // here.
                next(ScriptTask.Phase.Suspended(delay))
            }
            // A periodMode of -1 marks a one-shot task. Any other value appends Repeat, Ready,
            // Suspended(period.interval) and Label in that order.
            if (period.periodMode != -1) { // 是周期
                next(ScriptTask.Phase.Repeat())
                    .next(ScriptTask.Phase.Ready())
                    .next(ScriptTask.Phase.Suspended(period.interval))
                    .next(ScriptTask.Phase.Label())
            } else {
                // A one-shot task gets a single Ready step after the optional delay.
                next(ScriptTask.Phase.Ready())
            }
        }
    }

    /**
     * The same keys name both the JSON fields and the Room columns, except the two times. Those
     * are stored as createdTime and expiredTime but serialized as taskCreatedTime and
     * taskExpiredTime.
     */
    companion object {
        const val TAG = "tag"
        const val TAG_TYPE = "tagType"
        const val INSERT_MODE = "insertMode"
        const val DELAY = "delay"
        const val PERIOD = "period"
        const val CREATED_TIME = "createdTime"
        const val EXPIRED_TIME = "expiredTime"
        const val PHASE = "phase"
        const val PARALLEL = "parallel"

        /**
         * Each of these caps is 255 characters.
         */
        internal const val TAG_MAX_LENGTH = 255
        internal const val TAG_TYPE_MAX_LENGTH = 255
        internal const val DESC_MAX_LENGTH = 255

    }

    override fun toString(): String {
        // Printing evaluates realPhase, so a config with a null phase builds and caches its
        // derived chain here. Delay and period appear only through that chain.
        val dsl = with(ScriptTask.Phase) { realPhase.dsl() }
        return "ScriptTaskConfigInternal(tag='$tag', tagType='$tagType', insertMode=$insertMode, parallel=$parallel, createdTime=$createdTime, expiredTime=$expiredTime, phase=$dsl)"
    }
}
