/*
 * Runs until the fragment's lifecycle is destroyed. repeatOnLifecycle starts the collection each
 * time the fragment reaches STARTED and cancels it when the fragment drops below. The caller
 * therefore needs a coroutine that outlives those restarts.
 */
package app.callcenter.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.dordevo.call_center.ConfirmRunScriptActivity
import com.dordevo.call_center.databinding.FragmentConfirmRunScriptBinding
import com.dordevo.call_center.fragment.ConfirmRunScriptFragment
import com.ysz.cmi.enterprise.R
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/**
 * Shows the script's cover and, as the screen's title, its name, once the script's info is read.
 */
internal suspend fun collectScriptUi(fragment: ConfirmRunScriptFragment, binding: FragmentConfirmRunScriptBinding) {
    fragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // filterNotNull skips the empty start value. collectLatest cancels handling of an older
        // info when a newer one arrives. Placeholder and error share the default cover, so a
        // missing icon still shows something.
        fragment.viewModel.scriptInfo.filterNotNull().collectLatest { info ->
            Glide.with(fragment)
                .load(info.icon)
                .placeholder(R.drawable.db_bg_cover)
                .error(R.drawable.db_bg_cover)
                .into(binding.fragmentConfirmRunScriptIvCover)
            (fragment.activity as? ConfirmRunScriptActivity)?.setScriptTitle(info.name)
        }
    }
}
