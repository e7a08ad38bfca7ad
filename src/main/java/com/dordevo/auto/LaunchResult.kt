/*
 * Holds either a launch value or the script load error, with isSuccess fixed by the subclass.
 */
package com.dordevo.auto

import com.dordevo.auto.model.ScriptResult

sealed class LaunchResult<out R>(boolean: Boolean) {
    data class Success<R>(val value: R) : LaunchResult<R>(true)
    data class Failure(val loadError: ScriptResult) :  LaunchResult<Nothing>(false)

    val isSuccess = boolean
}
