/*
 * Maps an internal task to its database entity and to the external ScriptTask. The config goes
 * along unchanged for storage and converted for callers.
 */
package com.dordevo.auto.model.internal

import com.dordevo.auto.data.db.entity.ScriptTaskEntity
import com.dordevo.auto.model.ScriptTask

/**
 * 内部模型 → 持久化实体。
 */
@Suppress("NOTHING_TO_INLINE")
internal inline fun ScriptTaskInternal.asEntity(): ScriptTaskEntity {
    // The entity id is always 0 here, whatever the task's own id is.
    return ScriptTaskEntity(
        id = 0,
        isDebug = isDebug,
        desc = desc,
        scriptTaskConfigInternal = config,
        sampleServerId = sampleServerId,
        scriptData = scriptData,
    )
}

/* ------------------------------------------------------------------ */
/* ---------------- 对外一次转换 & 高频扩展窄面 ---------------- */
/* ------------------------------------------------------------------ */

/**
 * 将内部模型转换为对外模型。
 *
 * @note
 *  - 不返回内部模型引用，避免漏出实现细节。
 */
@Suppress("NOTHING_TO_INLINE")
internal inline fun ScriptTaskInternal.asExternal(): ScriptTask {
    // The external task does not receive isDebug or sampleServerId. Its config is converted so
    // that the phase is never null.
    return ScriptTask(
        id = id,
        desc = desc,
        config = config.asExternal(),
        scriptData = scriptData,
    ).also {
        // The lambda reads rtPhaseInfo each time it is called, so callers see the internal task's
        // current value rather than a snapshot taken at conversion.
        it.phaseInfoProvider = { rtPhaseInfo }
    }
}
