/*
 * Waits 500 ms, then, under assertLock, throws the stick's assert error if it is still the newest
 * stick and its package is no longer in the foreground. Otherwise it removes the stick.
 */
@file:OptIn(SuperSlowApi::class)

package com.dordevo.auto.runtime

import com.dordevo.auto.util.SuperSlowApi

import com.dordevo.auto.core.acc.AccUtil
import com.dordevo.auto.runtime.model.AssertContext
import kotlinx.coroutines.delay

private suspend fun MelodyRuntime.removeStickAfterDelay(stick: AssertContext.Stick) {
    delay(500)
    synchronized(assertLock) {
        val peek = assertContextList.findLast { it is AssertContext.Stick }
        // An older stick is removed without a package check.
        if (peek == stick) {
            if (AccUtil.activePackageNameHarder() != stick.packageName) {
                throwAssertError(stick)
                return
            }
        }
        removeAssertError(stick)
    }
}
