/*
 * A close handler that removes the flow's observer from the manager for any cause, null included.
 */
package mh.awesome.work

internal class FetchForFlowOnClose(
    private val manager: LiteWorkManager,
    private val observer: FetchForFlowObserver
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        manager.removeWorkObserver(observer)
    }
}
