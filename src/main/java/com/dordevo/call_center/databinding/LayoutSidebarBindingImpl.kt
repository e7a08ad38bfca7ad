/*
 * Binds the sidebar layout to a ScanViewModel, sending the user's nickname from a StateFlow to the
 * avatar and nickname text, and an upload progress LiveData to a progress bar. Four dirty bits
 * record what changed: 1 for the login-user flow, 2 for the progress LiveData, 4 for a new vm and
 * 8 for a full invalidate. The field-change callbacks and setVm set bits and ask for a rebind.
 * executeBindings then takes and clears the bits, re-registers observers and pushes only the
 * affected values.
 */
package com.dordevo.call_center.databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.Nullable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.databinding.ViewDataBindingKtx
import androidx.databinding.adapters.TextViewBindingAdapter
import androidx.lifecycle.LiveData
import com.dordevo.call_center.ui.AvatarView
import com.google.android.material.button.MaterialButton
import com.ysz.cmi.enterprise.R
import kotlinx.coroutines.flow.StateFlow
import app.scan.MainPageTitleState
import app.scan.ScanViewModel

class LayoutSidebarBindingImpl : LayoutSidebarBinding {

    /**
     * Starts at -1 so every bit is set until the constructor's invalidateAll sets it to 8; it is
     * only read or written under synchronized(this).
     */
    private var mDirtyFlags = -1L
    private val mboundView0: RelativeLayout

    companion object {
        @Nullable
        private val sIncludes: ViewDataBinding.IncludedLayouts? = null
        @Nullable
        private val sViewsWithIds = SparseIntArray().apply {
            put(R.id.constraintLayout_layout_side_bar_root, 4)
            put(R.id.textView_layout_side_bar_upgrade, 5)
            put(R.id.textView_layout_side_bar_permission, 6)
            put(R.id.textView_layout_side_bar_upload_log, 7)
            put(R.id.develop_group_side_bar, 8)
            put(R.id.develop_line_side_bar, 9)
            put(R.id.textView_layout_side_bar_log_release, 10)
            put(R.id.textView_layout_side_bar_internal_clear_auth, 11)
            put(R.id.line_layout_side_bar, 12)
            put(R.id.button_layout_side_bar_logout, 13)
        }
    }

    /**
     * 14 is the number of array slots, 0 to 13, that mapBindings fills.
     */
    constructor(component: DataBindingComponent?, view: View) :
        this(component, view, ViewDataBinding.mapBindings(component, view, 14, sIncludes, sViewsWithIds))

    /**
     * The 2 passed to super is the number of observed objects, matching local ids 0 and 1 in
     * onFieldChange.
     */
    private constructor(component: DataBindingComponent?, view: View, os: Array<Any?>) : super(
        component, view, 2,
        os[1] as AvatarView,
        os[13] as MaterialButton,
        os[4] as ConstraintLayout,
        os[8] as Group,
        os[9] as View,
        os[12] as View,
        os[3] as ProgressBar,
        os[11] as TextView,
        os[10] as TextView,
        os[2] as TextView,
        os[6] as TextView,
        os[5] as TextView,
        os[7] as TextView
    ) {
        avatarViewLayoutSideBar.tag = null
        this.mboundView0 = os[0] as RelativeLayout
        this.mboundView0.tag = null
        progressLayoutSideBarUploadLogProgress.tag = null
        textViewLayoutSideBarNickName.tag = null
        setRootTag(view)
        invalidateAll()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }

    override fun invalidateAll() {
        synchronized(this) {
            // Only the invalidate-all bit is set, yet every branch in executeBindings runs, since
            // 8 and 0xd is 8 and 8 and 0xe is 8.
            mDirtyFlags = 8L
        }
        requestRebind()
    }

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        when (localFieldId) {
            // Local id 0 is registered by updateStateFlowRegistration and id 1 by
            // updateLiveDataRegistration in executeBindings, so these casts match those slots.
            0 -> return onChangeVmLoginUserState(`object` as StateFlow<MainPageTitleState>, fieldId)
            1 -> return onChangeVmUploadProgress(`object` as LiveData<Int>, fieldId)
        }
        return false
    }

    private fun onChangeVmLoginUserState(flow: StateFlow<MainPageTitleState>, fieldId: Int): Boolean {
        // Only fieldId 0, a change of the whole object, marks the binding dirty; any other id
        // returns false and no rebind is requested.
        if (fieldId != 0) return false
        synchronized(this) { mDirtyFlags = mDirtyFlags or 1L }
        return true
    }

    private fun onChangeVmUploadProgress(progress: LiveData<Int>, fieldId: Int): Boolean {
        if (fieldId != 0) return false
        synchronized(this) { mDirtyFlags = mDirtyFlags or 2L }
        return true
    }

    override fun executeBindings() {
        val dirtyFlags: Long
        // Bits are copied and cleared under the lock, so a change that arrives while binding runs
        // sets fresh bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0L
        }

        var nickName: String? = null
        var uploadProgress = 0
        val model = mVm

        if (dirtyFlags and 0xfL != 0L) {
            // 0xd is 1, 4 and 8 together, so the nickname is recomputed when the flow emits, the
            // vm is replaced or all is invalidated; a progress-only change (2) gives 2 and 0xd = 0
            // and skips it.
            if (dirtyFlags and 0xdL != 0L) {
                val flow = model?.userInfoState
                // Re-registering on each pass moves the observer of slot 0 onto the current vm's
                // flow after setVm.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 0, flow)
                val state = flow?.value
                nickName = state?.userNickName
            }
            // 0xe is 2, 4 and 8 together, so a nickname-only change (1) leaves the progress bar
            // untouched.
            if (dirtyFlags and 0xeL != 0L) {
                val progress = model?.progressLive
                updateLiveDataRegistration(1, progress)
                // safeUnbox turns a null value, from a missing vm or an unset LiveData, into 0.
                uploadProgress = ViewDataBinding.safeUnbox(progress?.value)
            }
        }

        // The shadow is a constant, so it is applied only on a full invalidate.
        if (dirtyFlags and 0x8L != 0L) {
            avatarViewLayoutSideBar.setAvatarBackgroundShadow(5.0f)
        }

        if (dirtyFlags and 0xdL != 0L) {
            // A null nickname leaves the avatar's text as it was, while the text view below is
            // cleared.
            if (nickName != null) {
                avatarViewLayoutSideBar.setText(nickName)
            }
            TextViewBindingAdapter.setText(textViewLayoutSideBarNickName, nickName)
        }
        if (dirtyFlags and 0xeL != 0L) {
            progressLayoutSideBarUploadLogProgress.progress = uploadProgress
        }
    }

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        // 2 为 vm 变量的 id
        if (2 == variableId) {
            setVm(value as ScanViewModel?)
            return true
        }
        return false
    }

    override fun setVm(value: ScanViewModel?) {
        mVm = value
        // Bit 4 drives both value branches, so the next executeBindings re-registers against the
        // new vm.
        synchronized(this) { mDirtyFlags = mDirtyFlags or 4L }
        notifyPropertyChanged(2)
        // requestRebind schedules executeBindings instead of running it now.
        super.requestRebind()
    }
}
