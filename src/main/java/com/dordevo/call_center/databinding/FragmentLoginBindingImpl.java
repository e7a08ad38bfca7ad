/*
 * Binds a login screen layout to a VersionViewModel. The account and password edit texts follow
 * the current LoginPageState held by the `uiState` StateFlow, and a version text view shows
 * `versionName`. Setting the view model, a flow emission or invalidateAll each OR a bit into
 * mDirtyFlags and ask for a rebind. executeBindings later takes and clears those bits under the
 * lock and writes only the texts whose mask matches. The `uiState` flow is registered as local
 * field 0, so its emissions come back through onFieldChange.
 */
package com.dordevo.call_center.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.ysz.cmi.enterprise.R;

import kotlinx.coroutines.flow.StateFlow;

import app.scan.LoginPageState;
import app.scan.VersionViewModel;

public class FragmentLoginBindingImpl extends FragmentLoginBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to slots 4 through 10 of the bindings array; slots 0 to 3, used by the root
     * and the three bound views, are not in this map.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageView_fragment_login_background, 4);
        sViewsWithIds.put(R.id.materialCardView_fragment_login, 5);
        sViewsWithIds.put(R.id.textView_fragment_bind_sim_card_title, 6);
        sViewsWithIds.put(R.id.textInputLayout_fragment_login_account, 7);
        sViewsWithIds.put(R.id.textInputLayout_fragment_login_password, 8);
        sViewsWithIds.put(R.id.textView_fragment_login_scan, 9);
        sViewsWithIds.put(R.id.button_fragment_login_login, 10);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public FragmentLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the slot count, one more than the highest index used here (10).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields, matching the single id 0 used for uiState;
        // each cast must keep the slot numbers set in sViewsWithIds, or the wrong view lands in a
        // field.
        super(bindingComponent, root, 1
            , (MaterialButton) bindings[10]
            , (ImageView) bindings[4]
            , (MaterialCardView) bindings[5]
            , (TextInputEditText) bindings[1]
            , (TextInputEditText) bindings[2]
            , (TextInputLayout) bindings[7]
            , (TextInputLayout) bindings[8]
            , (MaterialTextView) bindings[6]
            , (TextView) bindings[9]
            , (TextView) bindings[3]
            );
        this.mDirtyFlags = -1L;
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Resets the tags of the root and bound views to null once they have been located.
        this.mboundView0.setTag(null);
        this.textInputEditTextFragmentLoginAccount.setTag(null);
        this.textInputEditTextFragmentLoginPassword.setTag(null);
        this.textViewFragmentLoginVersion.setTag(null);
        setRootTag(root);
        // Replaces the -1 set above with the full-rebind bit 0x4 and schedules the first pass, so
        // the texts are written even before any view model is set (all null then).
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies in both masks 0x7 and 0x6, so the next pass rewrites all three texts.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the full-rebind bit set at construction.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable id 1 is viewModel
        if (1 == variableId) {
            // A non-null value of another type throws ClassCastException on this cast.
            setViewModel((VersionViewModel) variable);
        }
        else {
            // Unknown ids return false, so a caller can tell the variable is not one of this
            // layout's.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable VersionViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x2 lies in both masks, so a new view model refreshes account, password and version.
            mDirtyFlags |= 0x2L;
        }
        // Uses id 1, the same id setVariable maps to viewModel.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Only local field 0 exists here; any other id returns false and marks nothing
                // dirty.
                return onChangeViewModelUiState((StateFlow<LoginPageState>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelUiState(StateFlow<LoginPageState> ViewModelUiState, int fieldId) {
        // field id 0 means the whole object changed
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 hits mask 0x7 but not 0x6: 0x1 & 0x7 = 0x1 while 0x1 & 0x6 = 0, so
                    // an emission rewrites account and password only.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear happen under the lock, so a change that arrives during the pass sets
            // fresh bits for the next rebind instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LoginPageState viewModelUiStateGetValue = null;
        String viewModelUiStateAccount = null;
        String viewModelUiStatePassword = null;
        String viewModelVersionName = null;
        StateFlow<LoginPageState> viewModelUiState = null;
        // Reads mViewModel once, so the whole pass works on one instance.
        VersionViewModel viewModel = mViewModel;

        // Mask 0x7 covers uiState, viewModel and the full-rebind bit.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.uiState
                    viewModelUiState = viewModel.uiState;
                }
            // Registration repeats on every matching pass, so after setViewModel, local field 0
            // follows the new view model's flow; with no view model it is given null.
            ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelUiState);


            if (viewModelUiState != null) {
                // read viewModel.uiState.getValue()
                viewModelUiStateGetValue = viewModelUiState.getValue();
            }


            // With no view model or a null state, account and password stay null and both edit
            // texts get null text.
            if (viewModelUiStateGetValue != null) {
                // read viewModel.uiState.getValue().password
                viewModelUiStatePassword = viewModelUiStateGetValue.password;
                // read viewModel.uiState.getValue().account
                viewModelUiStateAccount = viewModelUiStateGetValue.account;
            }
        }
        // Mask 0x6 leaves out the uiState bit: versionName is a plain field with no observation,
        // so it is reread only on a new view model or a full rebind.
        if ((dirtyFlags & 0x6L) != 0) {



                if (viewModel != null) {
                    // read viewModel.versionName
                    viewModelVersionName = viewModel.versionName;
                }
        }
        // Writes reuse the read masks, so each text is set only in a pass that has just read its
        // value.
        if ((dirtyFlags & 0x7L) != 0) {

            TextViewBindingAdapter.setText(this.textInputEditTextFragmentLoginAccount, viewModelUiStateAccount);
            TextViewBindingAdapter.setText(this.textInputEditTextFragmentLoginPassword, viewModelUiStatePassword);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            TextViewBindingAdapter.setText(this.textViewFragmentLoginVersion, viewModelVersionName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.uiState
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
