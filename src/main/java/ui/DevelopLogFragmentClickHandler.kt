package ui

import android.view.View
import com.dordevo.call_center.databinding.FragmentDevelopLogBinding
import kotlin.jvm.internal.Ref

/**
 * The developer-log toolbar: two taps within a second scroll the list to the top. The holders keep
 * the tap count and times between taps; kind 0 is the toolbar.
 */
class DevelopLogFragmentClickHandler(
    private val kind: Int,
    private val count: Ref.IntRef,
    private val firstClickTime: Ref.LongRef,
    private val secClickTime: Ref.LongRef,
    private val binding: FragmentDevelopLogBinding
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind != 0) return
        count.element += 1
        if (count.element == 1) {
            firstClickTime.element = System.currentTimeMillis()
        } else if (count.element == 2) {
            val curTime = System.currentTimeMillis()
            secClickTime.element = curTime
            if (curTime - firstClickTime.element < 1000) {
                binding.fragmentLogReleaseRv.scrollToPosition(0)
                count.element = 0
                firstClickTime.element = 0
            } else {
                // Too slow: this tap starts a new pair.
                firstClickTime.element = curTime
                count.element = 1
            }
            secClickTime.element = 0
        }
    }
}
