/*
 * Creates the view from a view binding that the subclass provides, stores it, and lets initView
 * set it up before returning the root.
 */
package ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.scan.AppViewModel

abstract class ViewBindingFragment<DB : ViewBinding, VM : AppViewModel> : BaseFragment<VM>() {
    /**
     * Set in onCreateView; reading it earlier throws. Unlike the data binding base, no lifecycle
     * owner is attached.
     */
    lateinit var binding: DB

    abstract fun provideViewBinding(): DB

    open fun initView(viewBinding: DB) {}

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = provideViewBinding()
        initView(binding)
        return binding.root
    }
}
