/*
 * Builds the view from a data binding that the subclass creates and lets the subclass set it up.
 * It then binds the binding to the view lifecycle so that bound data updates only while the view
 * exists.
 */
package ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import app.scan.AppViewModel

abstract class BindingFragment<DB : ViewDataBinding, VM : AppViewModel> : BaseFragment<VM>() {
    /**
     * Set in onCreateView; reading it before then throws.
     */
    lateinit var dataBinding: DB

    abstract fun createBinding(): DB

    open fun onBindingCreated(dataBinding: DB) {}

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val dataBinding = createBinding()
        this.dataBinding = dataBinding
        onBindingCreated(dataBinding)
        dataBinding.lifecycleOwner = viewLifecycleOwner
        return dataBinding.root
    }

}
