/*
 * Suspend block, launchable in a coroutine, that shows result.errorMsgOrEmpty through
 * UiUtils.showToast.
 */
package app.callcenter.ui

import app.startup.UiUtils
import kotlinx.coroutines.CoroutineScope
import mh.awesome.util.MResult

class ErrorMessageLogger(
    private val result: MResult<*>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        UiUtils.showToast(result.errorMsgOrEmpty)
    }
}
