/*
 * Callback object that forwards a request's parameters to the given observer's onEnqueue method.
 */
package mh.awesome.work

/**
 * callback: dispatch to [WorkObserver.onEnqueue]
 */
internal object EnqueueCallback : (WorkObserver, LiteWorkerParameters) -> Unit {
    override fun invoke(observer: WorkObserver, parameters: LiteWorkerParameters) {
        observer.onEnqueue(parameters)
    }
}
