/*
 * Lazily picks the CreationExtras used when creating a view model from a deferred
 * ViewModelStoreOwner.
 */
package app.callcenter.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * ViewModelCreationExtras Lambda 实现
 */
internal class ViewModelCreationExtras(private val lazy: Lazy<ViewModelStoreOwner>) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Owners implementing HasDefaultViewModelProviderFactory supply their default extras; any
        // other owner gets CreationExtras.Empty.
        return lazy.value.let { owner ->
            if (owner is HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
        }
    }
}
