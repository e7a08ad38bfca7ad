/*
 * Picks the ViewModel factory for a fragment: the store owner's own default factory if it offers
 * one, otherwise the fragment's default factory.
 */
package app.callcenter.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class FragmentDefaultFactoryLambda(
    private val fragment: Fragment,
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading the Lazy inside invoke, not in the constructor, delays resolving the owner until
        // a factory is actually requested.
        val owner = ownerLazy.value
        val providerFactory = (owner as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
        return providerFactory
    }
}
