package com.dordevo.auto.runtime.module.operation

import com.dordevo.auto.runtime.alterX
import com.dordevo.auto.runtime.alterY

private fun OperationModule.alterX(x: Any?): Int {
    // Any non-Int coordinate, including null or a Double, maps to 0.
    if (x !is Int) return 0
    return melodyRuntime.alterX(x)
}

private fun OperationModule.alterY(y: Any?): Int {
    if (y !is Int) return 0
    return melodyRuntime.alterY(y)
}
