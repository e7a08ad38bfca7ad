/*
 * Shows the loading state under the given name and dialog flag, then runs the block.
 */
package app.startup

class DelayedAction(private val run:LoadingViewModel,private val name:String, private val showDialog:Boolean, private val block:suspend () -> Unit) {
    suspend fun invoke() {
        run.showLoading(name, showDialog)
        block()
    }
}
