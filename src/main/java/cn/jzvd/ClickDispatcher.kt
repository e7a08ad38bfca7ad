package cn.jzvd

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dordevo.call_center.databinding.FragmentDevelopLogBinding
import com.dordevo.call_center.databinding.FragmentMainBinding
import com.dordevo.call_center.fragment.DevelopLogFragment
import com.dordevo.call_center.fragment.MainFragment
import com.google.android.material.snackbar.Snackbar
import com.luck.picture.lib.PictureBaseActivity
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.dialog.PictureCustomDialog
import com.luck.picture.lib.permissions.PermissionChecker
import app.startup.UiUtils
import mh.awesome.util.ReflectUtils.setField

/**
 * The kind decides how owner and payload are cast. A pair that doesn't match the kind throws
 * ClassCastException.
 */
class ClickDispatcher(
        val owner: Any,
        val payload: Any,
        val kind: Int
) : View.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // A clarity popup item: play the URL at the item's index from the current position,
                // mark that item and close the popup.
                val jzvd = owner as JzvdStd
                val layout = payload as LinearLayout
                jzvd.jzDataSource.currentUrlIndex = v.tag as Int
                jzvd.changeUrl(jzvd.jzDataSource, jzvd.currentPositionWhenPlaying)
                jzvd.clarity.text = jzvd.jzDataSource.currentKey.toString()
                for (i in 0 until layout.childCount) {
                    val color = if (i == jzvd.jzDataSource.currentUrlIndex) "#fff85959" else "#ffffff"
                    (layout.getChildAt(i) as TextView).setTextColor(Color.parseColor(color))
                }
                jzvd.clarityPopWindow?.dismiss()
            }
            1 -> {
                val target = owner as View
                val block = payload as (View) -> Unit
                val now = System.currentTimeMillis()
                // The view's tags hold the time of the last click and the minimal interval between clicks
                val lastClick = if (target.getTag(1123460103) != null) target.getTag(1123460103) as Long else 0L
                val elapsed = now - lastClick
                // With no interval tag the interval is -1, so every click fires. With an interval
                // of 500 and a last click 300 ms ago, the click is dropped.
                val interval = if (target.getTag(1123461123) != null) target.getTag(1123461123) as Long else -1L
                val shouldFire = elapsed >= interval
                // Recorded even when the click is dropped, so a steady run of fast clicks keeps
                // being suppressed.
                target.setTag(1123460103, now)
                if (shouldFire) {
                    block(v)
                }
            }

            2 -> {
                val binding = owner as FragmentDevelopLogBinding
                val fragment = payload as DevelopLogFragment
                // Toggle the log input between visible and gone, then reset it
                binding.fragmentLogInputLayout.visibility =
                        if (binding.fragmentLogInputLayout.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                // The input is cleared and the keyboard hidden on both show and hide.
                binding.fragmentLogInput.setText("")
                binding.fragmentLogInput.clearFocus()
                UiUtils.hideKeyboard(fragment)
            }

            3 -> {
                val fragment = owner as MainFragment
                val binding = payload as FragmentMainBinding
                // Selection flips on each click and is copied into autoScroll. Turning it on
                // scrolls the log list to position 0.
                val selected = !v.isSelected
                v.isSelected = selected
                fragment.autoScroll = selected
                if (selected) {
                    binding.recyclerViewFragmentMainLog.smoothScrollToPosition(0)
                }
            }

            // The snackbar's action: run it, then dismiss the snackbar.
            4 -> {
                (payload as View.OnClickListener).onClick(v)
                (owner as Snackbar).dismiss()
            }

            // The picture selector's prompt and permission dialogs: close the dialog; the
            // permission one then opens the app's settings and notes that it did.
            5 -> if (!(owner as PictureBaseActivity).isFinishing) (payload as PictureCustomDialog).dismiss()

            // Any kind other than 0 to 5 goes to the last branch.
            else -> {
                val activity = owner as PictureSelectorActivity
                if (!activity.isFinishing) (payload as PictureCustomDialog).dismiss()
                PermissionChecker.launchAppDetailsSettings(activity)
                activity.setField("isEnterSetting", true)
            }
        }
    }
}
