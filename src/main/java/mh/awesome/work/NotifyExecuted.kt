/*
 * Callback that carries a worker's result and passes it, with the request parameters, to the
 * observer's onExecuted.
 */
package mh.awesome.work

/**
 * callback: dispatch the result to [WorkObserver.onExecuted]
 */
internal class NotifyExecuted(private val result: LiteWorker.Then) :
    (WorkObserver, LiteWorkerParameters) -> Unit {
    override fun invoke(observer: WorkObserver, parameters: LiteWorkerParameters) {
        observer.onExecuted(parameters, result)
    }
}
