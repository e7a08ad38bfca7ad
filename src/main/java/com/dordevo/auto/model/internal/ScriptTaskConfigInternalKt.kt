/*
 * Converts between the persisted config and the external ScriptTask.Config. It also decides
 * whether a task has expired, which is true from the exact millisecond of expiredTime onward.
 */
package com.dordevo.auto.model.internal

import com.dordevo.auto.model.ScriptTask

// ============================================================================
// Kotlin 扩展函数
// ============================================================================
/**
 * 转换为对外暴露的 [ScriptTask.Config]。
 */
internal fun ScriptTaskConfigInternal.asExternal(): ScriptTask.Config {
    // The external config always gets a non-null phase, because a missing stored phase is replaced
    // by the chain derived from delay and period.
    return ScriptTask.Config(
        tag = this.tag,
        tagType = this.tagType,
        insertMode = this.insertMode,
        createdTime = this.createdTime,
        expiredTime = this.expiredTime,
        // 关键：此处必须使用 realPhase，确保在 phase 为 null 时也能构建合法的状态机
        phase = this.realPhase,
        parallel = this.parallel
    )
}


/**
 * 将对外的 [ScriptTask.Config] 转换为内部持久化结构 [ScriptTaskConfigInternal]。
 * 注意：内部结构对 Phase.Initial 有特殊要求。
 */
internal fun ScriptTask.Config.asInternal(): ScriptTaskConfigInternal {
    // Delay and period are not copied, so the result keeps their defaults. Its phase is never
    // null.
    return ScriptTaskConfigInternal(
        tag = this.tag,
        tagType = this.tagType,
        insertMode = this.insertMode,
        createdTime = this.createdTime,
        expiredTime = this.expiredTime,
        // 仅当状态机处于初始状态时，才直接作为内部 Phase.Initial
        phase = this.phaseCopy as? ScriptTask.Phase.Initial
            ?: ScriptTask.Phase.Initial(createdTime).apply {
                // 调用 next 串联当前的运行时状态
                next(phaseCopy)
            },
        parallel = this.parallel
    )
}

/**
 * 纯逻辑判断：当前系统时间是否已超过预设的过期时间。
 */
internal val ScriptTaskInternal.isExpired: Boolean
    get() = System.currentTimeMillis() >= config.expiredTime
