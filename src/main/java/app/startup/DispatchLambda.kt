package app.startup

import ui.BaseFragment

/**
 * Hands a shared value to its target. Kind 3: the keyboard's visibility, a pair of (open, height
 * in pixels), goes to a fragment's applyStatusBar.
 */
class DispatchLambda(private val target: Any, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        if (kind == 3) {
            @Suppress("UNCHECKED_CAST")
            val keyboard = value as Pair<Boolean, Int>
            val (open, height) = keyboard
            (target as BaseFragment<*>).applyStatusBar(open, height)
        }
    }
}
