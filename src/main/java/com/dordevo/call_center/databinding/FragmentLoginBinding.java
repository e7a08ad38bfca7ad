/*
 * Declares the data-binding class for the fragment_login layout, which exposes ten views plus a
 * bindable VersionViewModel. The views include a login button, account and password inputs, and
 * labels. Unlike the plain view bindings, it extends ViewDataBinding and is abstract, so a
 * concrete subclass must implement setViewModel. Instances come from ViewDataBinding's
 * inflateInternal and bind helpers, keyed by R.layout.fragment_login. The non-deprecated inflate
 * and bind overloads forward to the deprecated ones with DataBindingUtil's default component.
 */
package com.dordevo.call_center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.ysz.cmi.enterprise.R;

import app.scan.VersionViewModel;

public abstract class FragmentLoginBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton buttonFragmentLoginLogin;

  @NonNull
  public final ImageView imageViewFragmentLoginBackground;

  @NonNull
  public final MaterialCardView materialCardViewFragmentLogin;

  @NonNull
  public final TextInputEditText textInputEditTextFragmentLoginAccount;

  @NonNull
  public final TextInputEditText textInputEditTextFragmentLoginPassword;

  @NonNull
  public final TextInputLayout textInputLayoutFragmentLoginAccount;

  @NonNull
  public final TextInputLayout textInputLayoutFragmentLoginPassword;

  @NonNull
  public final MaterialTextView textViewFragmentBindSimCardTitle;

  @NonNull
  public final TextView textViewFragmentLoginScan;

  @NonNull
  public final TextView textViewFragmentLoginVersion;

  @Bindable
  protected VersionViewModel mViewModel;

  /**
   * Unlike the view bindings, the views arrive already resolved instead of being looked up by ID,
   * and no null check is made here; _bindingComponent, _root and _localFieldCount go straight to
   * ViewDataBinding.
   */
  public FragmentLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton buttonFragmentLoginLogin, ImageView imageViewFragmentLoginBackground,
      MaterialCardView materialCardViewFragmentLogin,
      TextInputEditText textInputEditTextFragmentLoginAccount,
      TextInputEditText textInputEditTextFragmentLoginPassword,
      TextInputLayout textInputLayoutFragmentLoginAccount,
      TextInputLayout textInputLayoutFragmentLoginPassword,
      MaterialTextView textViewFragmentBindSimCardTitle, TextView textViewFragmentLoginScan,
      TextView textViewFragmentLoginVersion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonFragmentLoginLogin = buttonFragmentLoginLogin;
    this.imageViewFragmentLoginBackground = imageViewFragmentLoginBackground;
    this.materialCardViewFragmentLogin = materialCardViewFragmentLogin;
    this.textInputEditTextFragmentLoginAccount = textInputEditTextFragmentLoginAccount;
    this.textInputEditTextFragmentLoginPassword = textInputEditTextFragmentLoginPassword;
    this.textInputLayoutFragmentLoginAccount = textInputLayoutFragmentLoginAccount;
    this.textInputLayoutFragmentLoginPassword = textInputLayoutFragmentLoginPassword;
    this.textViewFragmentBindSimCardTitle = textViewFragmentBindSimCardTitle;
    this.textViewFragmentLoginScan = textViewFragmentLoginScan;
    this.textViewFragmentLoginVersion = textViewFragmentLoginVersion;
  }

  /**
   * Abstract, so the concrete subclass decides how the model is stored and which bound views
   * refresh.
   */
  public abstract void setViewModel(@Nullable VersionViewModel viewModel);

  @Nullable
  public VersionViewModel getViewModel() {
    // Returns null until a view model has been stored in mViewModel.
    return mViewModel;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component, which is null unless one was registered
    // with DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_login through DataBindingUtil and returns the
    // binding for it; the generic type argument only fixes the return type.
    return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as above with no parent and no attaching.
    return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, null, false, component);
  }

  @Deprecated
  public static FragmentLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind is keyed by the layout ID and returns a ViewDataBinding, hence the cast
    // to this type.
    return (FragmentLoginBinding)bind(component, view, R.layout.fragment_login);
  }
}
