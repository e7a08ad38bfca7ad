/*
 * Handles a view click in one of two ways chosen by kind, casting the four untyped arguments to
 * what that way needs. Kind 0 detects a double tap across calls through the Ref holders passed in,
 * so the counters live outside this listener and can be shared. Any other kind forwards the click
 * by reflection to a method of the picture grid adapter, and if that method is not found, the !!
 * throws NullPointerException.
 */
package app.callcenter.ui

import android.view.View
import com.dordevo.call_center.databinding.FragmentDevelopLogBinding
import com.luck.picture.lib.adapter.PictureImageGridAdapter
import com.luck.picture.lib.entity.LocalMedia
import kotlin.jvm.internal.Ref
import mh.awesome.util.ReflectUtils

class ViewClickDispatcher(
    private val kind: Int,
    private val arg1: Any?,
    private val arg2: Any?,
    private val arg3: Any?,
    private val arg4: Any?
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // If arg1 to arg4 have the wrong types for the chosen kind, these casts throw
                // ClassCastException.
                val count = arg1 as Ref.IntRef
                val firstClickTime = arg2 as Ref.LongRef
                val secClickTime = arg3 as Ref.LongRef
                val binding = arg4 as FragmentDevelopLogBinding
                // Two clicks within one second scroll the log list back to the top.
                count.element += 1
                if (count.element == 1) {
                    firstClickTime.element = System.currentTimeMillis()
                } else if (count.element == 2) {
                    val curTime = System.currentTimeMillis()
                    secClickTime.element = curTime
                    // For example, a first tap at 5000 ms and a second at 5600 ms give a gap of
                    // 600, which is under 1000, so the list scrolls and the counters reset. A
                    // second tap at 6200 ms would instead become the new first tap.
                    if (curTime - firstClickTime.element < 1000) {
                        binding.fragmentLogReleaseRv.scrollToPosition(0)
                        count.element = 0
                        firstClickTime.element = 0
                    } else {
                        firstClickTime.element = curTime
                        count.element = 1
                    }
                    secClickTime.element = 0
                }
            }
            else -> {
                // Every kind other than 0 goes to the picture grid adapter's check-box click,
                // which the library keeps private.
                ReflectUtils.findMethod(
                    PictureImageGridAdapter::class.java, "lambda\$onBindViewHolder\$1", LocalMedia::class.java,
                    PictureImageGridAdapter.ViewHolder::class.java, String::class.java, View::class.java
                )!!.invoke(
                    arg1 as PictureImageGridAdapter,
                    arg2 as LocalMedia,
                    arg3 as PictureImageGridAdapter.ViewHolder, arg4 as String,
                    v
                )
            }
        }
    }
}
