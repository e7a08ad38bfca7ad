package app.callcenter.ui

import android.view.View
import com.dordevo.call_center.databinding.FragmentMainBinding
import com.dordevo.call_center.fragment.MainFragment

/**
 * The main screen's auto-scroll button: each tap flips it and the fragment's autoScroll; turning
 * it on scrolls the log list to the newest row.
 */
class LogAutoScrollToggle(
    private val fragment: MainFragment,
    private val binding: FragmentMainBinding
) : View.OnClickListener {
    override fun onClick(v: View) {
        val selected = !v.isSelected
        v.isSelected = selected
        fragment.autoScroll = selected
        if (selected) {
            binding.recyclerViewFragmentMainLog.smoothScrollToPosition(0)
        }
    }
}
