/*
 * Declares the typed view holder for the main screen layout: public final references to each view
 * with an id, the bindable ScanViewModel, and the binding of an included sidebar layout. The
 * constructor only stores the views and binding that a subclass passes in, while setViewModel
 * stays abstract for that subclass. Every static inflate and bind method resolves to the
 * fragment_main layout resource. The overloads without a component fill in DataBindingUtil's
 * default component.
 */
package com.dordevo.call_center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import mh.awesome.ui.permission.util.FitSystemWindowsToolBar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ysz.cmi.enterprise.R;

import app.scan.ScanViewModel;

/**
 * Abstract because setViewModel and the binding logic live in a subclass; callers obtain instances
 * through inflate or bind.
 */
public abstract class FragmentMainBinding extends ViewDataBinding {

  @Bindable
  protected ScanViewModel mViewModel;

  @NonNull
  public final MaterialCardView cardViewFragmentMainInfo;

  @NonNull
  public final ConstraintLayout constraintLayoutFragmentMainInfo;

  @NonNull
  public final DrawerLayout drawerLayoutFragmentMainSidebar;

  @NonNull
  public final FloatingActionButton floatingButtonFragmentMainCall;

  @NonNull
  public final ImageView imageViewFragmentMainLogAutoScroll;

  /**
   * Holds the binding of the included sidebar layout rather than a plain view, so that layout's
   * own variables and rebinding go through this object.
   */
  @NonNull
  public final LayoutSidebarBinding layoutFragmentMainSidebar;

  @NonNull
  public final RecyclerView recyclerViewFragmentMainLog;

  @NonNull
  public final TextView textViewFragmentMainCallStatus;

  @NonNull
  public final TextView textViewFragmentMainDeviceName;

  @NonNull
  public final TextView textViewFragmentMainInfoTitle;

  @NonNull
  public final TextView textViewFragmentMainLogTitle;

  @NonNull
  public final TextView textViewFragmentMainNetworkStatus;

  @NonNull
  public final TextView textViewFragmentMainPhoneAudioStatus;

  @NonNull
  public final TextView textViewFragmentMainProxyAccount;

  @NonNull
  public final TextView textViewFragmentMainProxyStatus;

  /**
   * Typed MaterialButton, so the subclass must pass a view of that class in this position.
   */
  @NonNull
  public final MaterialButton textViewFragmentMainScriptHint;

  @NonNull
  public final TextView textViewFragmentMainUser;

  @NonNull
  public final TextView textViewFragmentMainVersionName;

  @NonNull
  public final TextView textViewFragmentMainVoipAudioStatus;

  /**
   * Uses the FitSystemWindowsToolBar class rather than a platform toolbar, so the layout view must
   * be of that class for the cast in the subclass to succeed.
   */
  @NonNull
  public final FitSystemWindowsToolBar toolbarFragmentMain;

  /**
   * Views arrive by position and many share the TextView type, so a swapped argument in the
   * subclass's super call would still compile yet wire text into the wrong view.
   */
  public FragmentMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView cardViewFragmentMainInfo,
      ConstraintLayout constraintLayoutFragmentMainInfo,
      DrawerLayout drawerLayoutFragmentMainSidebar,
      FloatingActionButton floatingButtonFragmentMainCall,
      ImageView imageViewFragmentMainLogAutoScroll, LayoutSidebarBinding layoutFragmentMainSidebar,
      RecyclerView recyclerViewFragmentMainLog, TextView textViewFragmentMainCallStatus,
      TextView textViewFragmentMainDeviceName, TextView textViewFragmentMainInfoTitle,
      TextView textViewFragmentMainLogTitle, TextView textViewFragmentMainNetworkStatus,
      TextView textViewFragmentMainPhoneAudioStatus, TextView textViewFragmentMainProxyAccount,
      TextView textViewFragmentMainProxyStatus,
      MaterialButton textViewFragmentMainScriptHint,
      TextView textViewFragmentMainUser, TextView textViewFragmentMainVersionName,
      TextView textViewFragmentMainVoipAudioStatus,
      FitSystemWindowsToolBar toolbarFragmentMain) {
    // _localFieldCount sets how many observed local fields the subclass may register.
    super(_bindingComponent, _root, _localFieldCount);
    this.cardViewFragmentMainInfo = cardViewFragmentMainInfo;
    this.constraintLayoutFragmentMainInfo = constraintLayoutFragmentMainInfo;
    this.drawerLayoutFragmentMainSidebar = drawerLayoutFragmentMainSidebar;
    this.floatingButtonFragmentMainCall = floatingButtonFragmentMainCall;
    this.imageViewFragmentMainLogAutoScroll = imageViewFragmentMainLogAutoScroll;
    this.layoutFragmentMainSidebar = layoutFragmentMainSidebar;
    this.recyclerViewFragmentMainLog = recyclerViewFragmentMainLog;
    this.textViewFragmentMainCallStatus = textViewFragmentMainCallStatus;
    this.textViewFragmentMainDeviceName = textViewFragmentMainDeviceName;
    this.textViewFragmentMainInfoTitle = textViewFragmentMainInfoTitle;
    this.textViewFragmentMainLogTitle = textViewFragmentMainLogTitle;
    this.textViewFragmentMainNetworkStatus = textViewFragmentMainNetworkStatus;
    this.textViewFragmentMainPhoneAudioStatus = textViewFragmentMainPhoneAudioStatus;
    this.textViewFragmentMainProxyAccount = textViewFragmentMainProxyAccount;
    this.textViewFragmentMainProxyStatus = textViewFragmentMainProxyStatus;
    this.textViewFragmentMainScriptHint = textViewFragmentMainScriptHint;
    this.textViewFragmentMainUser = textViewFragmentMainUser;
    this.textViewFragmentMainVersionName = textViewFragmentMainVersionName;
    this.textViewFragmentMainVoipAudioStatus = textViewFragmentMainVoipAudioStatus;
    this.toolbarFragmentMain = toolbarFragmentMain;
  }

  public abstract void setViewModel(@Nullable ScanViewModel viewModel);

  @Nullable
  public ScanViewModel getViewModel() {
    // Returns null until a view model has been set.
    return mViewModel;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated overload with the default component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, because the overload it reaches passes a null root and false for
    // attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_main under root, attaching only when attachToRoot
    // is true, and returns that layout's binding.
    return ViewDataBinding.<FragmentMainBinding>inflateInternal(inflater, R.layout.fragment_main, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and no attaching, the caller must add the returned root view to a parent
    // itself.
    return ViewDataBinding.<FragmentMainBinding>inflateInternal(inflater, R.layout.fragment_main, null, false, component);
  }

  public static FragmentMainBinding bind(@NonNull View view) {
    // Binds a view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from the fragment_main layout for this cast to hold.
    return (FragmentMainBinding)bind(component, view, R.layout.fragment_main);
  }
}
