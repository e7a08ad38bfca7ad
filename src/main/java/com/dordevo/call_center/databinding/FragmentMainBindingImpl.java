/*
 * Binds the main screen's status text views to a ScanViewModel and carries the binding of the
 * included sidebar layout. Three StateFlows (loginUserState, networkStatus and callState) are
 * registered as local fields 0, 1 and 3. Each of their emissions ORs its own bit into mDirtyFlags
 * through onFieldChange, while setting the view model or invalidateAll sets bits that every
 * group's mask covers. executeBindings takes and clears the bits, rereads only the flows whose
 * mask matches, writes the matching texts, and then runs the sidebar's pending bindings.
 * invalidateAll, hasPendingBindings and setLifecycleOwner also pass through to the sidebar
 * binding, so both bindings stay in step.
 */
package com.dordevo.call_center.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import mh.awesome.ui.permission.util.FitSystemWindowsToolBar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ysz.cmi.enterprise.R;

import kotlinx.coroutines.flow.StateFlow;

import app.scan.MainPageTitleState;
import app.scan.ScanViewModel;

public class FragmentMainBindingImpl extends FragmentMainBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 22 slots, the same count passed to mapBindings below.
        sIncludes = new ViewDataBinding.IncludedLayouts(22);
        // The layout_sidebar include sits inside the view in slot 10, and its binding is stored in
        // slot 11.
        sIncludes.setIncludes(10, 
            new String[] {"layout_sidebar"},
            new int[] {11},
            new int[] {R.layout.layout_sidebar});
        // Maps ids to slots 12 to 21; slots 0 to 11 are not listed in this map.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.drawerLayout_fragment_main_sidebar, 12);
        sViewsWithIds.put(R.id.toolbar_fragment_main, 13);
        sViewsWithIds.put(R.id.textView_fragment_main_script_hint, 14);
        sViewsWithIds.put(R.id.textView_fragment_main_info_title, 15);
        sViewsWithIds.put(R.id.cardView_fragment_main_info, 16);
        sViewsWithIds.put(R.id.constraintLayout_fragment_main_info, 17);
        sViewsWithIds.put(R.id.textView_fragment_main_log_title, 18);
        sViewsWithIds.put(R.id.imageView_fragment_main_log_auto_scroll, 19);
        sViewsWithIds.put(R.id.recyclerView_fragment_main_log, 20);
        sViewsWithIds.put(R.id.floatingButton_fragment_main_call, 21);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * The FrameLayout in slot 10 that holds the included sidebar layout.
     */
    @NonNull
    private final FrameLayout mboundView10;

    public FragmentMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private FragmentMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 local fields cover ids 0 to 3 as handled in onFieldChange; each cast must keep its
        // slot number, or a text lands in the wrong view.
        super(bindingComponent, root, 4
            , (MaterialCardView) bindings[16]
            , (ConstraintLayout) bindings[17]
            , (DrawerLayout) bindings[12]
            , (FloatingActionButton) bindings[21]
            , (ImageView) bindings[19]
            , (LayoutSidebarBinding) bindings[11]
            , (RecyclerView) bindings[20]
            , (TextView) bindings[8]
            , (TextView) bindings[2]
            , (TextView) bindings[15]
            , (TextView) bindings[18]
            , (TextView) bindings[7]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (MaterialButton) bindings[14]
            , (TextView) bindings[1]
            , (TextView) bindings[9]
            , (TextView) bindings[6]
            , (FitSystemWindowsToolBar) bindings[13]
            );
        // Links the sidebar binding to this one as a contained child binding.
        setContainedBinding(this.layoutFragmentMainSidebar);
        this.mDirtyFlags = -1L;
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (FrameLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.textViewFragmentMainCallStatus.setTag(null);
        this.textViewFragmentMainDeviceName.setTag(null);
        this.textViewFragmentMainNetworkStatus.setTag(null);
        this.textViewFragmentMainPhoneAudioStatus.setTag(null);
        this.textViewFragmentMainProxyAccount.setTag(null);
        this.textViewFragmentMainProxyStatus.setTag(null);
        this.textViewFragmentMainUser.setTag(null);
        this.textViewFragmentMainVersionName.setTag(null);
        this.textViewFragmentMainVoipAudioStatus.setTag(null);
        setRootTag(root);
        // Overwrites the -1 above with the full-rebind bit 0x20 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 lies in all three masks 0x31, 0x32 and 0x38, so the next pass rewrites
                // every text here.
                mDirtyFlags = 0x20L;
        }
        // The sidebar has dirty flags of its own, so it is invalidated separately.
        layoutFragmentMainSidebar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the sidebar also counts, even when this binding's own bits are all
        // clear.
        if (layoutFragmentMainSidebar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable id 1 is viewModel
        if (1 == variableId) {
            // A non-null value that is not a ScanViewModel throws ClassCastException on this cast.
            setViewModel((ScanViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ScanViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x10 lies in all three masks, so a new view model rereads every flow and moves each
            // registration onto it.
            mDirtyFlags |= 0x10L;
        }
        // Uses id 1, the same id setVariable maps to viewModel.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Hands the same owner to the sidebar binding so both bindings share it.
        layoutFragmentMainSidebar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids here must match the registration ids in executeBindings: 0 loginUserState, 1
        // networkStatus, 3 callState; 2 is the sidebar binding; others return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoginUserState((StateFlow<MainPageTitleState>) object, fieldId);
            case 1 :
                return onChangeViewModelNetworkStatus((StateFlow<String>) object, fieldId);
            case 2 :
                return onChangeLayoutFragmentMainSidebar((LayoutSidebarBinding) object, fieldId);
            case 3 :
                return onChangeViewModelCallState((StateFlow<String>) object, fieldId);
        }
        return false;
    }
    // field id 0 in the handlers below means the whole object changed
    private boolean onChangeViewModelLoginUserState(StateFlow<MainPageTitleState> ViewModelLoginUserState, int fieldId) {
        // Only field id 0 marks the flow dirty; any other id returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNetworkStatus(StateFlow<String> ViewModelNetworkStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // A networkStatus emission: 0x2 & 0x32 = 0x2 but 0x2 & 0x31 = 0 and 0x2 & 0x38
                    // = 0, so only the network status text is rewritten.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutFragmentMainSidebar(LayoutSidebarBinding LayoutFragmentMainSidebar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x4 lies in none of the masks, so a sidebar change rewrites no text
                    // here; it keeps hasPendingBindings true until the next executeBindings clears
                    // it.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCallState(StateFlow<String> ViewModelCallState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // A callState emission: 0x8 & 0x38 = 0x8, while the other two masks give 0, so
                    // only the call status text changes.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear happen under the lock, so a change during the pass sets fresh bits for
        // another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String viewModelNetworkStatusGetValue = null;
        String viewModelLoginUserStateUserNickNameAndId = null;
        String viewModelLoginUserStateDeviceName = null;
        String viewModelLoginUserStatePhoneAudioStatus = null;
        String viewModelCallStateGetValue = null;
        String viewModelLoginUserStateProxyStatus = null;
        StateFlow<MainPageTitleState> viewModelLoginUserState = null;
        // Reads mViewModel once, so every block below works on the same instance.
        ScanViewModel viewModel = mViewModel;
        String viewModelLoginUserStateVoipAudioStatus = null;
        String viewModelLoginUserStateAppVersionName = null;
        String viewModelLoginUserStateProxyAccount = null;
        StateFlow<String> viewModelCallState = null;
        MainPageTitleState viewModelLoginUserStateGetValue = null;
        StateFlow<String> viewModelNetworkStatus = null;

        // 0x31 combines the bits for loginUserState (0x1), viewModel (0x10) and full rebind
        // (0x20).
        if ((dirtyFlags & 0x31L) != 0) {



                if (viewModel != null) {
                    // read viewModel.loginUserState
                    viewModelLoginUserState = viewModel.loginUserState;
                }
            // Registration is repeated on each matching pass, so a new view model's flow takes
            // over local field 0; with no view model it is given null.
            ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelLoginUserState);


            if (viewModelLoginUserState != null) {
                // read viewModel.loginUserState.getValue()
                viewModelLoginUserStateGetValue = viewModelLoginUserState.getValue();
            }


            // With no view model or a null state, all seven strings stay null and their text views
            // get null text.
            if (viewModelLoginUserStateGetValue != null) {
                // read viewModel.loginUserState.getValue().phoneAudioStatus
                viewModelLoginUserStatePhoneAudioStatus = viewModelLoginUserStateGetValue.phoneAudioStatus;
                // read viewModel.loginUserState.getValue().voipAudioStatus
                viewModelLoginUserStateVoipAudioStatus = viewModelLoginUserStateGetValue.voipAudioStatus;
                // read viewModel.loginUserState.getValue().proxyStatus
                viewModelLoginUserStateProxyStatus = viewModelLoginUserStateGetValue.proxyStatus;
                // read viewModel.loginUserState.getValue().deviceName
                viewModelLoginUserStateDeviceName = viewModelLoginUserStateGetValue.deviceName;
                // read viewModel.loginUserState.getValue().userNickNameAndId
                viewModelLoginUserStateUserNickNameAndId = viewModelLoginUserStateGetValue.userNickNameAndId;
                // read viewModel.loginUserState.getValue().proxyAccount
                viewModelLoginUserStateProxyAccount = viewModelLoginUserStateGetValue.proxyAccount;
                // read viewModel.loginUserState.getValue().appVersionName
                viewModelLoginUserStateAppVersionName = viewModelLoginUserStateGetValue.appVersionName;
            }
        }
        // 0x32 combines networkStatus (0x2), viewModel and full rebind.
        if ((dirtyFlags & 0x32L) != 0) {



                if (viewModel != null) {
                    // read viewModel.networkStatus
                    viewModelNetworkStatus = viewModel.networkStatus;
                }
            // Registers networkStatus as local field 1, matching case 1 in onFieldChange.
            ViewDataBindingKtx.updateStateFlowRegistration(this, 1, viewModelNetworkStatus);


            if (viewModelNetworkStatus != null) {
                // read viewModel.networkStatus.getValue()
                viewModelNetworkStatusGetValue = viewModelNetworkStatus.getValue();
            }
        }
        // 0x38 combines callState (0x8), viewModel and full rebind; for example, setViewModel's
        // 0x10 gives 0x10 & 0x38 = 0x10, so this block runs.
        if ((dirtyFlags & 0x38L) != 0) {



                if (viewModel != null) {
                    // read viewModel.callState
                    viewModelCallState = viewModel.callState;
                }
            // Registers callState as local field 3; id 2 is skipped because onFieldChange maps it
            // to the sidebar binding.
            ViewDataBindingKtx.updateStateFlowRegistration(this, 3, viewModelCallState);


            if (viewModelCallState != null) {
                // read viewModel.callState.getValue()
                viewModelCallStateGetValue = viewModelCallState.getValue();
            }
        }
        // Writes reuse the read masks, so each text is set only in a pass that has just read its
        // value.
        if ((dirtyFlags & 0x38L) != 0) {

            TextViewBindingAdapter.setText(this.textViewFragmentMainCallStatus, viewModelCallStateGetValue);
        }
        // All seven login-state texts come from one MainPageTitleState read, so they show the same
        // snapshot.
        if ((dirtyFlags & 0x31L) != 0) {

            TextViewBindingAdapter.setText(this.textViewFragmentMainDeviceName, viewModelLoginUserStateDeviceName);
            TextViewBindingAdapter.setText(this.textViewFragmentMainPhoneAudioStatus, viewModelLoginUserStatePhoneAudioStatus);
            TextViewBindingAdapter.setText(this.textViewFragmentMainProxyAccount, viewModelLoginUserStateProxyAccount);
            TextViewBindingAdapter.setText(this.textViewFragmentMainProxyStatus, viewModelLoginUserStateProxyStatus);
            TextViewBindingAdapter.setText(this.textViewFragmentMainUser, viewModelLoginUserStateUserNickNameAndId);
            TextViewBindingAdapter.setText(this.textViewFragmentMainVersionName, viewModelLoginUserStateAppVersionName);
            TextViewBindingAdapter.setText(this.textViewFragmentMainVoipAudioStatus, viewModelLoginUserStateVoipAudioStatus);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            TextViewBindingAdapter.setText(this.textViewFragmentMainNetworkStatus, viewModelNetworkStatusGetValue);
        }
        // Runs last on every pass, whatever bits were set, so the sidebar's pending bindings are
        // run in the same pass.
        executeBindingsOn(layoutFragmentMainSidebar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.loginUserState
        flag 1 (0x2L): viewModel.networkStatus
        flag 2 (0x4L): layoutFragmentMainSidebar
        flag 3 (0x8L): viewModel.callState
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
