/*
 * Supplies a ViewModel factory on demand: each call resolves the lazy owner and returns that
 * owner's default factory when it has one, or else the fragment's default factory.
 */
package app.callcenter.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns the owner's default factory, falling back to the fragment's one.
 */
internal class FragmentDefaultFactoryLambda2(
    private val fragment: Fragment,
    private val lazyOwner: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        val empty: ViewModelProvider.Factory
        // Reading the value here forces the lazy owner, so the owner is first created when a
        // factory is requested.
        val owner = lazyOwner.value
        empty = if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelProviderFactory
        } else {
            fragment.defaultViewModelProviderFactory
        }
        return empty
    }
}
