/*
 * Callback that forwards the parameters to the observer's onDequeue; its shape fits
 * runCallbackBlock's block.
 */
package mh.awesome.work

private val DequeueNotifier = { observer: WorkObserver, params: LiteWorkerParameters ->
    observer.onDequeue(params)
}
