/*
 * Tracks the runtime state of a stored script task: a timed chain of phases, a lock around each
 * execution, and cancellation. The constructor fields are persisted columns; the @Ignore fields
 * live only in memory and, being outside the primary constructor, are left out of equals, hashCode
 * and copy. PhaseWrapper lazily mirrors the Phase list as a doubly linked chain.
 * InitialWrapper.current() advances along it with proceedNotNull until it reaches a phase that is
 * still active by the wall clock, looping back through Repeat/Label pairs. Callers pair run()
 * before an execution with executedOnce() after it, so stopAndJoin can wait for a running
 * execution.
 */
package com.dordevo.auto.model.internal

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Ignore
import com.dordevo.auto.model.ScriptData
import com.dordevo.auto.model.ScriptResult
import com.dordevo.auto.model.ScriptTask
import com.dordevo.auto.model.ScriptTask.Phase
import com.dordevo.auto.model.ScriptTask.PhaseInfo
import com.dordevo.auto.runtime.ScriptExportInternal
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.math.min

//脚本任务包装类，用于跟踪状态等
data class ScriptTaskInternal(@ColumnInfo(name = "id") val id: Int,
                              @ColumnInfo(name = "isDebug") val isDebug: Boolean,
                              @ColumnInfo(name = "desc") val desc: String = "",
                              @Embedded val config: ScriptTaskConfigInternal,
                              @ColumnInfo(name = "sampleServerId") val sampleServerId: Int = 0,
                              @ColumnInfo(name = "scriptData") val scriptData: ScriptData? = null) {
    /**
     * Set by applyTempPhase; it takes precedence over the stable schedule until its own chain
     * reaches Final.
     */
    @Ignore
    private var tempPhase: PhaseWrapper.InitialWrapper? = null
    @Ignore
    var schecule: String? = null
    @Ignore
    var scriptExport: ScriptExportInternal? = null
    @Ignore
    var canceledResult: ScriptResult? = null
    /**
     * Declared before cachedRtPhaseInfoWrapper because that field's initializer already evaluates
     * this schedule.
     */
    @Ignore
    private val stablePhase = PhaseWrapper.InitialWrapper(config.realPhase)
    /**
     * Holds the last reported position; obtainRtPhaseInfoAndRefreshCache compares the live
     * position against it.
     */
    @Ignore
    private var cachedRtPhaseInfoWrapper = getRtPhaseInfoWrapper()
    /**
     * Locked from run() until executedOnce(); wait() can only pass while it is free.
     */
    @Ignore
    private val lock = Mutex()
    /**
     * Serialises stop() calls, so recording canceledResult and closing the export do not
     * interleave.
     */
    @Ignore
    val executeLock = Mutex()
    /**
     * Once the temporary chain is Final, the stable schedule is used again; tempPhase itself is
     * never cleared.
     */
    private fun getRtPhaseInfoWrapper() = tempPhase?.current()?.takeIf {
        it.phase !is PhaseWrapper.FinalWrapper
    } ?: stablePhase.current()

    @Ignore
    private var cache: ScriptTask? = null

    /**
     * Acquires and immediately releases, so it suspends until a running execution ends.
     */
    private suspend fun wait() = lock.withLock {}
    suspend fun run() = lock.lock()
    /**
     * A non-Initial phase is passed to next() of a fresh Phase.Initial, because the chain must
     * start with an InitialWrapper for obtainInitial.
     */
    fun applyTempPhase(phase: Phase) {
        tempPhase = PhaseWrapper.InitialWrapper(if (phase is Phase.Initial) phase else Phase.Initial().also {
            it.next(phase)
        })
    }

    /**
     * Must follow run(): kotlinx Mutex.unlock throws IllegalStateException if the lock is not
     * held. Setting metTime on a current Ready phase lets the next evaluation move past it.
     */
    fun executedOnce() {
        canceledResult = null
        (getRtPhaseInfoWrapper().phase as? PhaseWrapper.ReadyWrapper)?.onExecuted()
        lock.unlock()
    }

    suspend fun stop(scriptResult: ScriptResult) = executeLock.withLock {
        canceledResult = scriptResult
        scriptExport?.close(scriptResult)
    }

    /**
     * The stop request is followed by a wait for the in-flight execution to call executedOnce.
     */
    suspend fun stopAndJoin(scriptResult: ScriptResult) {
        stop(scriptResult)
        wait()
    }

    /**
     * Returns (previous, current) so a caller can detect a phase change since the last call.
     */
    fun obtainRtPhaseInfoAndRefreshCache(): Pair<PhaseInfo, PhaseInfo> {
        val rtWrapper = getRtPhaseInfoWrapper()
        val before = cachedRtPhaseInfoWrapper.phaseInfo
        val after = rtWrapper.phaseInfo
        cachedRtPhaseInfoWrapper = rtWrapper
        return before to after
    }

    val cachedPhaseInfo: PhaseInfo
        get() = cachedRtPhaseInfoWrapper.phaseInfo
    val rtPhaseInfo: PhaseInfo
        get() = getRtPhaseInfoWrapper().phaseInfo

    /**
     * Computed once and never refreshed, even when the phase later changes.
     */
    val external: ScriptTask
        get() = cache ?: asExternal().also {
            cache = it
        }

    sealed class PhaseWrapper<T : Phase>(val phase: T) {
        var startingTime: Long = 0
        var metTime = -1L
        var realStartingTime: Long = 0
        /**
         * Stays null while phase.next is null, so each access of next re-checks the Phase list.
         */
        private var nextPhase: PhaseWrapper<*>?=null
        var previous: PhaseWrapper<*>?=null

        val next: PhaseWrapper<*>?
            get() = nextPhase ?: wrapNext()

        /**
         * Wraps phase.next by its type and links both directions. An Initial or Final next phase
         * is rejected.
         */
        private fun wrapNext(): PhaseWrapper<*>? = phase.next?.run {
            when (this) {
                is Phase.Suspended -> PhaseWrapper.SuspendedWrapper(this)
                is Phase.Blocked -> PhaseWrapper.BlockedWrapper(this)
                is Phase.Ready -> PhaseWrapper.ReadyWrapper(this)
                is Phase.Label -> PhaseWrapper.LabelWrapper(this)
                is Phase.Repeat -> PhaseWrapper.RepeatWrapper(this)
                is Phase.Initial, Phase.Final -> throw IllegalArgumentException("Prepare to wrap unbelievable phase:" + this@PhaseWrapper::class.simpleName)
            }.also { pw ->
                nextPhase= pw
                pw.previous = this@PhaseWrapper
            }
        }

        /**
         * The search includes this wrapper. Each step reads next, which may create wrappers along
         * the way.
         */
        fun forEachNext(block: (PhaseWrapper<*>) -> Boolean): PhaseWrapper<*>? {
            var target: PhaseWrapper<*>? = this
            while (target != null) {
                if (block(target)) return target
                target = target.next
            }
            return null
        }
        fun forEachPrevious(block: (PhaseWrapper<*>) -> Boolean):PhaseWrapper<*>?{
            var target: PhaseWrapper<*>? = this
            while (target != null) {
                if (block(target)) return target
                target = target.previous
            }
            return null
        }
        /**
         * Walks to the head of the chain; the cast fails if the head is not an InitialWrapper.
         */
        fun obtainInitial() = forEachPrevious { it.previous == null }!! as InitialWrapper

        fun obtainTail() = forEachNext { it.next == null }!!

        fun obtainMaxTime(): Long = if (isTimeless) Long.MAX_VALUE else obtainNextPhaseStartingTime()

        /**
         * Example: startingTime 1000, duration 500 gives 1500; a timeless phase gives 1000 here
         * but Long.MAX_VALUE from obtainMaxTime.
         */
        fun obtainNextPhaseStartingTime(): Long = if (isTimeless) startingTime else startingTime + phase.duration

        /**
         * metTime −1 means not yet executed, so the scheduled end is used.
         */
        fun obtainActualEndingTime(): Long = metTime.takeIf { it != -1L } ?: obtainNextPhaseStartingTime()

        /**
         * Clipped by every enclosing repeat: own limit 5000 and a repeat ending at 4000 yield
         * 4000.
         */
        fun obtainEndingTime(): Long = min(obtainInitial().upperPhases.minOfOrNull {
            it.obtainMaxTime()
        } ?: Long.MAX_VALUE, obtainMaxTime())

        private val isTimeless: Boolean
            get() = phase.duration == Phase.TIMELESS

        abstract fun proceed(previousEndingTime: Long): PhaseInfoWrapper?
        fun proceedNotNull(previousEndingTime: Long): PhaseInfoWrapper {
            val initial=obtainInitial()
            initial.upperPhases.forEach {
                if (it.isOver) {
                    val upperPhases = initial.upperPhases
                    val index = upperPhases.indexOfLast { inner -> inner == it }
                    initial.upperPhases = if (upperPhases.isEmpty() || index < 0) emptyList() else upperPhases.subList(0, index + 1)
                    return it.proceed(previousEndingTime) ?: PhaseInfoWrapper(FinalWrapper, it.obtainActualEndingTime())
                }
            }
            // Zero marks "not started", so the start is fixed only on first entry; a reset clears
            // it for the next loop pass.
            if (startingTime == 0L) {
                startingTime = previousEndingTime
                realStartingTime = System.currentTimeMillis()
            }
            return proceed(previousEndingTime) ?: PhaseInfoWrapper(FinalWrapper, obtainActualEndingTime())
        }

        open fun reset() {
            startingTime = 0L
            metTime = -1L
        }

        class InitialWrapper(phase: Phase.Initial) : PhaseWrapper<Phase.Initial>(phase) {
            /**
             * Stack of the repeats currently being looped, outermost first.
             */
            var upperPhases: List<RepeatWrapper> = emptyList()
            private var current = PhaseInfoWrapper(this, phase.startingTime)
            /**
             * Synchronized because the chain and its mutable times are shared by every caller. An
             * ending of −1 is the loop-back marker from LabelWrapper, so the loop runs again from
             * the returned repeat.
             */
            @Synchronized
            fun current(): PhaseInfoWrapper {
                if (current.phase is FinalWrapper){
                    return current
                }
                do {
                    current=current.phase.proceedNotNull(current.startingTime)
                }while (current.endingTime==-1L)
                return current
            }

            /**
             * Ignores previousEndingTime; the first phase starts at this phase's start plus its
             * duration.
             */
            override fun proceed(previousEndingTime: Long): PhaseInfoWrapper? = next?.proceedNotNull(obtainNextPhaseStartingTime())
        }

        object FinalWrapper : PhaseWrapper<Phase.Final>(Phase.Final) {
            override fun proceed(previousEndingTime: Long): PhaseInfoWrapper? {
                throw RuntimeException("Proceed illegal phase:Final")
            }
        }

        class LabelWrapper(phase: Phase.Label) : PhaseWrapper<Phase.Label>(phase) {
            /**
             * A label with a matching earlier repeat always jumps back to it. Leaving the loop
             * happens in RepeatWrapper, which continues from after the label.
             */
            override fun proceed(previousEndingTime: Long): PhaseInfoWrapper? = forEachPrevious {
                it is RepeatWrapper && it.phase.flag == phase.flag
            }?.let { it as? RepeatWrapper }?.let { pw->//是该label流程的跳入点
                PhaseInfoWrapper(pw, obtainNextPhaseStartingTime(), -1L)
            } ?: next?.proceedNotNull(obtainNextPhaseStartingTime())
        }

        class ReadyWrapper(phase: Phase.Ready) : PhaseWrapper<Phase.Ready>(phase) {
            fun onExecuted() {
                metTime = System.currentTimeMillis()
            }

            /**
             * Stays current until executed or timed out. Example: start 1000, duration 500,
             * executed at 1200: if fixed, the next phase starts at 1500, otherwise at 1200.
             */
            override fun proceed(previousEndingTime: Long): PhaseInfoWrapper? = if (metTime == -1L && System.currentTimeMillis() < obtainMaxTime()) {
                PhaseInfoWrapper(this, startingTime, obtainEndingTime())
            } else {
                next?.proceedNotNull(if (phase.fixed) obtainNextPhaseStartingTime() else obtainActualEndingTime())
            }
        }

        class RepeatWrapper(phase: Phase.Repeat) : PhaseWrapper<Phase.Repeat>(phase) {
            private var executed = false
            private var executedTimes = 0
            override fun reset() {
                executed = false
                executedTimes = 0
                super.reset()
            }

            /**
             * The first entry pushes this repeat onto upperPhases. Later entries come back from
             * the label and reset the body. With times 2, calls 1 and 2 run the body, and call 3
             * (executedTimes 3) exits.
             */
            override fun proceed(previousEndingTime: Long): PhaseInfoWrapper? {
                if (!executed) {
                    executed = true
                    val initial=obtainInitial()
                    initial.upperPhases = initial.upperPhases + this
                } else {
                    // The repeat's own startingTime is never reset, so its time limit counts from
                    // the first entry.
                    resetSubPhase()
                }
                ++executedTimes
                return if ((phase.times != Phase.UNLIMITED_TIMES && executedTimes > phase.times) || System.currentTimeMillis() >= obtainMaxTime()) {
                    //本次循环结束，或因超时退出
                    metTime = previousEndingTime
                    val initial=obtainInitial()
                    initial.upperPhases = initial.upperPhases - this
                    // Without a matching label this is null, and proceedNotNull turns it into
                    // Final.
                    getTargetLabel()?.next?.proceedNotNull( if (phase.fixed) obtainNextPhaseStartingTime() else obtainActualEndingTime())
                } else {
                    next?.proceedNotNull(previousEndingTime)
                }
            }

            /**
             * Used by proceedNotNull to abandon a body early. Because the count is only raised in
             * proceed, it is usually the time limit that makes this true.
             */
            val isOver: Boolean
                get() = if (System.currentTimeMillis() >= obtainMaxTime()) true else phase.times != Phase.UNLIMITED_TIMES && executedTimes > phase.times

            private fun getTargetLabel() = next?.forEachNext(this::isTargetLabel) as? LabelWrapper

            /**
             * Resets each phase from the body's start through the matching label, including nested
             * repeats, so they re-register on their next entry.
             */
            private fun resetSubPhase() = next?.forEachNext {
                it.reset()
                isTargetLabel(it)
            }

            private fun isTargetLabel(target: PhaseWrapper<*>) = target is LabelWrapper && target.phase.flag == phase.flag
        }

        class BlockedWrapper(phase: Phase.Blocked) : PhaseWrapper<Phase.Blocked>(phase) {
            /**
             * Stays current until its time is up, then hands over at the scheduled end. A timeless
             * phase stays until an enclosing repeat ends.
             */
            override fun proceed(previousEndingTime: Long): PhaseInfoWrapper? = if (System.currentTimeMillis() >= obtainMaxTime()) {
                next?.proceedNotNull(obtainNextPhaseStartingTime())
            } else {
                PhaseInfoWrapper(this, startingTime, obtainEndingTime())
            }
        }

        class SuspendedWrapper(phase: Phase.Suspended) : PhaseWrapper<Phase.Suspended>(phase) {
            override fun proceed(previousEndingTime: Long): PhaseInfoWrapper? = if (System.currentTimeMillis() >= obtainMaxTime()) {
                next?.proceedNotNull(obtainNextPhaseStartingTime())
            } else {
                PhaseInfoWrapper(this, startingTime, obtainEndingTime())
            }
        }
    }

    /**
     * endingTime defaults to startingTime; −1 asks InitialWrapper.current() to proceed again.
     */
    data class PhaseInfoWrapper(val phase: PhaseWrapper<*>, val startingTime: Long, val endingTime: Long = startingTime) {
        val phaseInfo=PhaseInfo(phase.phase,startingTime,endingTime)
    }

    @Deprecated("改用Phase")
    data class Period(val periodMode: Int = NONE, val interval: Long = 0) {
        companion object {
            val DEFAULT = Period()
            const val NONE = -1
        }
    }

    companion object {
        /**
         * Builds a fresh chain each call, so no execution or loop state is kept between calls.
         */
        fun obtainCurrentPhaseInfo(initial: Phase.Initial) = PhaseWrapper.InitialWrapper(initial).current().phaseInfo
    }
}
