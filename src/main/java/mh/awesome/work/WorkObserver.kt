package mh.awesome.work

public interface WorkObserver {

    /**
     * Called when a work is enqueued.
     */
    public fun onEnqueue(params: LiteWorkerParameters)

    /**
     * Called when a work is dequeued.
     */
    public fun onDequeue(params: LiteWorkerParameters)

    /**
     * Called after a work has run.
     * @param then the result of the run
     */
    public fun onExecuted(params: LiteWorkerParameters, then: LiteWorker.Then)

    /**
     * Every callback does nothing. The class is open so a subclass overrides only the callbacks it
     * needs.
     */
    public open class Default : WorkObserver {
        override fun onDequeue(params: LiteWorkerParameters) {

        }

        override fun onEnqueue(params: LiteWorkerParameters) {

        }

        override fun onExecuted(params: LiteWorkerParameters, then: LiteWorker.Then) {

        }
    }
}
