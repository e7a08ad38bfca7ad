/*
 * Returns the ViewModelStore of a lazily resolved ViewModelStoreOwner.
 */
package app.callcenter.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * ViewModelStore Lambda 实现
 */
internal class ViewModelStoreLambda(
    private val lazy: Lazy<ViewModelStoreOwner>,
    private val kind: Int
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // kind does not change the result: every branch, including else, reads viewModelStore from
        // the same owner.
        return when (kind) {
            0 -> lazy.value.viewModelStore
            1 -> lazy.value.viewModelStore
            2 -> lazy.value.viewModelStore
            3 -> lazy.value.viewModelStore
            else -> lazy.value.viewModelStore
        }
    }
}
