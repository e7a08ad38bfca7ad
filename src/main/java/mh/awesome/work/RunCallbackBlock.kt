/*
 * Runs one observer callback so that a throwing observer cannot propagate its error to the caller.
 */
package mh.awesome.work

private inline fun LiteWorkManager.runCallbackBlock(
    block: (WorkObserver, LiteWorkerParameters) -> Unit,
    observer: WorkObserver,
    parameters: LiteWorkerParameters
) {
    try {
        block(observer, parameters)
    } catch (e: Throwable) {
        logger?.e(parameters.logTag, "Callback error:${e.message}")
    }
}
