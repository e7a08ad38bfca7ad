package com.dordevo.auto

import com.dordevo.auto.core.executor.LaunchConfigInternal

/**
 * JvmOverloads gives Java a no-argument constructor. isDebug is always false here.
 */
class LaunchConfig @JvmOverloads constructor(
    forceStop: Boolean = false,
) : LaunchConfigInternal(isDebug = false, forceStop = forceStop)
