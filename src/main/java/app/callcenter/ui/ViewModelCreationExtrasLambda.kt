/*
 * Supplies the CreationExtras for building a view model, resolving the owner only when invoked.
 */
package app.callcenter.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * 取 ViewModelStoreOwner 的默认 CreationExtras，没有时返回空的 CreationExtras。
 */
internal class ViewModelCreationExtrasLambda(private val viewModelLazy: Lazy<ViewModelStoreOwner>) : Function0<CreationExtras> {
    /**
     * Reading viewModelLazy.value performs the owner lookup on the first call; later calls reuse
     * that same owner.
     */
    override fun invoke(): CreationExtras =
        (viewModelLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
}
