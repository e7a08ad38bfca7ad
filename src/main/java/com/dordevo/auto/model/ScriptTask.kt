/*
 * Describes a script task as an id, a description, a Config and optional ScriptData, plus a phase
 * chain that says how the task moves through time. Phases form a doubly linked list that only
 * next() can build, and next() walks to the tail from the receiver and sets both pointers.
 * forEachNext and forEachPrevious are the shared traversals used by validation, head and tail
 * lookup, and appending. Runtime phase info is read through a provider function, which must be
 * assigned before rtPhaseInfo or toString is used. InsertMode orders queue insertion by a coarse
 * level only.
 */
package com.dordevo.auto.model

import com.dordevo.auto.model.internal.ScriptTaskInternal
import com.dordevo.auto.util.PhaseTypeAdapter
import java.util.concurrent.TimeUnit
import mh.awesome.util.MResult

/**
 * 脚本数据传输类
 * @param [id] 任务的id
 * @param [desc] 描述词 (方便肉眼理解代码)
 * @param [config] 配置项
 * @param [scriptData] 脚本数据 [ScriptData]
 */
data class ScriptTask(
    var id: Int,
    val desc: String,
    val config: Config,
    val scriptData: ScriptData?,
) {
    /**
     * Declared in the class body, so it is not part of equals, hashCode or copy; reading it before
     * it is assigned throws UninitializedPropertyAccessException.
     */
    internal lateinit var phaseInfoProvider: () -> PhaseInfo

    /**
     * Calls the provider on every read, so each access can return different info.
     */
    val rtPhaseInfo: PhaseInfo
        get() = phaseInfoProvider()

    override fun toString(): String {
        // Reads rtPhaseInfo, so printing the task throws until phaseInfoProvider has been set.
        return "ScriptTask(id=$id, desc=$desc, scriptTaskConfig=$config, scriptData=$scriptData, phaseInfo=$rtPhaseInfo)"
    }

    /**
     * The createdTime and expiredTime defaults are evaluated for each instance at construction;
     * with both defaults, expiredTime is about 7,200,000 ms after createdTime, from two separate
     * clock reads.
     */
    data class Config constructor(
        // 脚本任务的TAG
        val tag: String = "default",

        // 同一个脚本任务TAG下的类型
        val tagType: String = "default",

        // 工作队列插队策略，默认采用队尾插入
        val insertMode: InsertMode = InsertMode.LAST,

        // 脚本的创建时间
        val createdTime: Long = System.currentTimeMillis(),

        // 脚本的过期时间，默认为当前时间两小时后
        val expiredTime: Long = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(2),

        // 脚本阶段
        val phase: Phase = Phase.Ready(),

        // 是否并行执行
        val parallel: Boolean = false,
    ) {
        /**
         * Copied once, on first access, from phase and its successors; phases linked onto phase
         * after that access do not appear in this copy or in toString.
         */
        internal val phaseCopy: Phase by lazy { phase.deepCopy() }

        override fun toString(): String {
            return "Config(" +
                    "tag='$tag', " +
                    "tagType='$tagType', " +
                    "insertMode=$insertMode, " +
                    "parallel=$parallel, " +
                    "createdTime=$createdTime, " +
                    "expiredTime=$expiredTime, " +
                    "phase=${with(Phase) { phaseCopy.dsl() }}" +
                    ")"
        }
    }

    /**
     * 阶段，通过 [next] 和 [previous] 串联成链
     */
    sealed class Phase(
        // 阶段时长，-1 表示 [TIMELESS]
        val duration: Long
    ) {
        companion object {
            // 无限时长
            const val TIMELESS: Long = -1

            // 无限次数
            const val UNLIMITED_TIMES = -1

            fun String.phase(): MResult<Phase> = PhaseTypeAdapter.dslToPhase(this)

            fun Phase.dsl(justSelf: Boolean = false): String = PhaseTypeAdapter.phaseToDsl(this, justSelf)

            /**
             * 校验阶段链中 [Label] 和 [Repeat] 的 flag 是否重复
             *
             * 校验失败返回错误描述；成功返回 null
             */
            fun Phase.isValid(): String? {
                // Label and Repeat flags are kept in separate sets, so a Label and a Repeat may
                // share a flag value; the walk starts at the receiver, so phases before it are not
                // checked.
                val labelFlags = mutableSetOf<Int>()
                val repeatFlags = mutableSetOf<Int>()
                var errMsg: String? = null
                forEachNext { p ->
                    when (p) {
                        is Label -> {
                            if (p.flag in labelFlags) {
                                errMsg = "Duplicate Repeat flag:${p.flag}"
                                // Returning true stops forEachNext at the first duplicate, so only
                                // one error is reported.
                                return@forEachNext true
                            } else {
                                labelFlags += p.flag
                            }
                        }

                        is Repeat -> {
                            if (p.flag in repeatFlags) {
                                errMsg = "Duplicate Repeat flag:${p.flag}"
                                return@forEachNext true
                            } else {
                                repeatFlags += p.flag
                            }
                        }
                        else -> {}
                    }
                    // Returning false keeps the walk going to the end of the chain.
                    false
                }
                return errMsg
            }
        }

        /**
         * 阶段指针，最后一个阶段的 next 为 null
         */
        var next: Phase? = null
            /**
             * With both setters private, only next() links phases, which keeps each next pointer
             * matched by the successor's previous pointer.
             */
            private set
        var previous: Phase? = null
            private set

        /**
         * 在链尾追加下一个阶段
         *
         * @param [phase] [Phase] 剩下的可以自由赋值，不得使用 Initial 和 Final 类型的阶段
         */
        fun next(phase: Phase?): Phase {
            // These checks run before the null check, so next(null) on Final still throws.
            if (this is Final) {
                throw IllegalArgumentException("The Final can't add the next phase")
            }
            if (phase is Initial || phase is Final) {
                throw IllegalArgumentException("phase must not be ${phase!!::class.simpleName}")
            }
            if (phase == null) {
                return this
            }
            // Appends after the tail reachable from this, not directly after this:
            // a.next(b).next(c) gives a→b→c, because each call returns a and walks again to the
            // current tail; the !! holds because the walk stops at the node whose next is null.
            forEachNext { it.next == null }!!.run {
                next = phase
                phase.previous = this
            }
            return this
        }

        /**
         * 遍历当前及后续阶段，返回第一个使 [block] 为 true 的阶段，没有则返回 null
         */
        fun forEachNext(block: (Phase) -> Boolean): Phase? {
            // The receiver itself is tested first, and the loop stops at the phase with no next,
            // so a chain of n phases calls block at most n times.
            var current: Phase = this
            while (true) {
                if (block(current)) {
                    return current
                }
                current = current.next ?: break
            }
            return null
        }

        /**
         * 逆序遍历当前及之前的阶段，返回第一个使 [block] 为 true 的阶段，没有则返回 null
         */
        fun forEachPrevious(block: (Phase) -> Boolean): Phase? {
            var current: Phase = this
            while (true) {
                if (block(current)) {
                    return current
                }
                current = current.previous ?: break
            }
            return null
        }

        /**
         * The backward walk can only stop at a phase whose previous is null, and that phase
         * satisfies the predicate, so the result is not null.
         */
        fun obtainHead(): Phase = forEachPrevious { it.previous == null }!!

        fun obtainTail(): Phase = forEachNext { it.next == null }!!

        /**
         * Implementations rebuild the receiver and, recursively, its successors through next();
         * predecessors are not copied, so the copy's head is the copy of the receiver.
         */
        abstract fun deepCopy(): Phase

        override fun toString(): String = dsl(true)

        //----------------------

        object Final : Phase(0) {
            override fun deepCopy(): Phase {
                // next() rejects Final as a successor, so copying a chain that starts at any other
                // phase never reaches this.
                throw RuntimeException("Deep copy illegal phase:Final")
            }
        }

        class Initial(
            // 该阶段的起始时间
            val startingTime: Long = System.currentTimeMillis()
        ) : Phase(0) {
            fun current(): PhaseInfo {
                return ScriptTaskInternal.obtainCurrentPhaseInfo(this)
            }

            override fun deepCopy(): Phase {
                // startingTime is carried over, so the copy reports the same start as the
                // original.
                return Initial(startingTime).next(next?.deepCopy())
            }
        }

        class Ready(
            val fixed: Boolean = false,
            duration: Long = TIMELESS
        ) : Phase(duration) {
            override fun deepCopy(): Phase {
                return Ready(fixed, duration).next(next?.deepCopy())
            }
        }

        class Suspended(duration: Long) :
            Phase(duration) {
            override fun deepCopy(): Phase {
                return Suspended(duration).next(next?.deepCopy())
            }
        }

        class Blocked(duration: Long, val justSame: Boolean = false) :
            Phase(duration) {
            override fun deepCopy(): Phase {
                return Blocked(duration, justSame).next(next?.deepCopy())
            }
        }

        class Label(val flag: Int = 0) : Phase(0) {
            override fun deepCopy(): Phase {
                return Label(flag).next(next?.deepCopy())
            }
        }

        class Repeat(
            val flag: Int = 0,
            val fixed: Boolean = false,
            // 重复次数
            val times: Int = UNLIMITED_TIMES,
            duration: Long = TIMELESS
        ) : Phase(duration) {
            override fun deepCopy(): Phase {
                return Repeat(flag, fixed, times, duration).next(next?.deepCopy())
            }
        }
    }

    data class PhaseInfo(
        val phase: Phase,
        // 当前阶段开始被执行的时间戳
        val startingTime: Long,
        // 当前阶段预期结束的时间戳
        val endingTime: Long,
    ) {
        /**
         * Turns negative once endingTime has passed; for example, endingTime 10,000 at a current
         * time of 9,400 gives 600.
         */
        val remainingDuration: Long
            get() = endingTime - System.currentTimeMillis()
    }

    sealed class InsertMode(private val level: Int) {
        object FirstAndForceStop : InsertMode(0)
        object First : InsertMode(0)
        class Priority(_priority: Int) : InsertMode(1) {
            // 负数按 0 处理
            val priority: Int = _priority.coerceAtLeast(0)

            override fun toString(): String = "priority = $priority"
        }

        /**
         * First and FirstAndForceStop compare equal at level 0, and every Priority compares
         * greater than both and equal to any other Priority, whatever its priority value.
         */
        operator fun compareTo(mode: InsertMode): Int = level.compareTo(mode.level)

        companion object {
            // One shared instance holding the largest priority; as a Priority it still compares
            // equal to every other Priority through compareTo.
            val LAST = Priority(Int.MAX_VALUE)
        }
    }
}
