/*
 * Supplies CreationExtras for view model creation, taking them from a lazily resolved
 * ViewModelStoreOwner.
 */
package app.callcenter.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Fragment ViewModel CreationExtras Lambda 实现
 */
internal class FragmentViewModelExtras(private val lazy: Lazy<ViewModelStoreOwner>) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Each call reads lazy.value, so the owner is resolved on the first invoke; owners without
        // default extras yield CreationExtras.Empty.
        return lazy.value.let { owner ->
            if (owner is HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
        }
    }
}
