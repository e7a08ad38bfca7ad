/*
 * Represents the four kinds of input that a script run can start from.
 */
package com.dordevo.auto.core.executor

import com.dordevo.auto.model.internal.ScriptTaskInternal

/**
 * The class is sealed, so a when over it, like the one in ScriptDataSampleProducer, must handle
 * all four cases.
 */
internal sealed class InitData {
    class ScriptUid(val scriptUid: String) : InitData()
    class ScriptData(val scriptData: com.dordevo.auto.model.ScriptData) : InitData()
    class ScriptDataSample(val scriptDataSample: com.dordevo.auto.model.ScriptDataSample) : InitData()
    class ScriptTask(val scriptTaskInternal: ScriptTaskInternal) : InitData()
}
