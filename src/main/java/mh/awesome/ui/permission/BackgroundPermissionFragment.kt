/*
 * Shows background-permission instructions for a phone manufacturer picked from a spinner, and
 * opens system settings pages when the view model asks for them. initView wires the toolbar, fills
 * the spinner from brandValues, preselects the entry for the detected device brand, and sends each
 * selection's key to viewModel.refresh. While the fragment is started, one coroutine handles
 * navigation events from eventChannel and another shows the latest docFlow text. Each time the
 * fragment resumes, refresh() runs again.
 */
package mh.awesome.ui.permission

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import mh.awesome.permission.util.BrandUtils
import mh.awesome.permission.util.PermissionNavigator
import mh.awesome.ui.permission.databinding.FragmentBackgroundPermissionBinding

class BackgroundPermissionFragment :
    BaseViewBindingFragment<FragmentBackgroundPermissionBinding, BackgroundPermissionFragmentViewModel>() {

    override val viewModel: BackgroundPermissionFragmentViewModel by viewModels()

    override fun provideViewBinding(): FragmentBackgroundPermissionBinding {
        return FragmentBackgroundPermissionBinding.inflate(layoutInflater)
    }

    /**
     * Turns each doc event into a PermissionNavigator call. requireContext throws if the fragment
     * is detached, but events are only received while it is started.
     */
    private fun handleDocEvent(event: BackgroundPermissionFragmentViewModel.DocEvent) {
        when (event) {
            is BackgroundPermissionFragmentViewModel.DocEvent.NavToAutoStartPage -> {
                PermissionNavigator.toAutoStartPage(requireContext())
            }

            is BackgroundPermissionFragmentViewModel.DocEvent.NavToBatterOptimizationPage -> {
                PermissionNavigator.toBatteryOptimizationPage(requireContext())
            }
        }
    }

    override fun initView(viewBinding: FragmentBackgroundPermissionBinding) {
        viewBinding.toolbarBackgroundFragmentPermission.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        viewBinding.spinnerBackgroundPermissionManufacturer.adapter = ArrayAdapter(
            requireContext(), android.R.layout.simple_spinner_dropdown_item,
            BackgroundPermissionFragmentViewModel.brandValues.toTypedArray()
        )
        viewBinding.spinnerBackgroundPermissionManufacturer.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The adapter was built from brandValues, but the position is used to index
                    // brandKeys, so both lists must keep the same order and length.
                    viewModel.refresh(BackgroundPermissionFragmentViewModel.brandKeys[position])
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

            }
        // Works out the brand key. Huawei and Honor are split by an OS check, so a Huawei device
        // where isHarmonyOs is true gives "huawei_harmony". Other brands fall back to their id.
        var brand: String =
            when (val brandUtils = BrandUtils.instance) {
                is BrandUtils.Brand.Huawei -> {
                    if (brandUtils.isHarmonyOs(requireContext())) {
                        "huawei_harmony"
                    } else {
                        "huawei"
                    }
                }

                is BrandUtils.Brand.Honor -> {
                    if (brandUtils.isMagicOs(requireContext())) {
                        "honor_magic"
                    } else {
                        "honor"
                    }
                }

                is BrandUtils.Brand.Other -> {
                    "other"
                }

                else -> {
                    brandUtils.id
                }
            }
        BackgroundPermissionFragmentViewModel.brandKeys.let {
            var index = it.indexOf(brand)
            // Unknown brands select the last entry
            if (index == -1) {
                index = it.size - 1
            }
            // Spinner normally fires the listener above for this selection, which refreshes the
            // doc for the detected brand.
            viewBinding.spinnerBackgroundPermissionManufacturer.setSelection(index)
        }
        // Makes links inside the doc text clickable.
        viewBinding.textViewBackgroundPermissionDoc.movementMethod =
            LinkMovementMethod.getInstance()

        this.lifecycleScope.launch {
            // Both child coroutines are cancelled when the fragment drops below STARTED and
            // relaunched when it returns, so the views are only touched while visible.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    while (isActive) {
                        // receive suspends until an event arrives, and the loop ends when the
                        // block is cancelled.
                        handleDocEvent(viewModel.eventChannel.receive())
                    }
                }
                launch {
                    viewModel.docFlow.collectLatest {
                        viewBinding.textViewBackgroundPermissionDoc.text = it
                    }
                }
            }
        }

        this.lifecycleScope.launch {
            // Runs refresh() with no argument each time the fragment resumes, for example after
            // the user comes back from a settings page.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.refresh()
            }
        }
    }
}
