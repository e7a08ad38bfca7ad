package com.dordevo.call_center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordevo.call_center.ui.AvatarView;
import com.google.android.material.button.MaterialButton;
import com.ysz.cmi.enterprise.R;

import app.scan.ScanViewModel;

/**
 * Base binding for layout_sidebar, with its vm variable. The subclass supplies setVm and the
 * rebinding logic.
 */
public abstract class LayoutSidebarBinding extends ViewDataBinding {
  @NonNull
  public final AvatarView avatarViewLayoutSideBar;

  @NonNull
  public final MaterialButton buttonLayoutSideBarLogout;

  @NonNull
  public final ConstraintLayout constraintLayoutLayoutSideBarRoot;

  @NonNull
  public final Group developGroupSideBar;

  @NonNull
  public final View developLineSideBar;

  @NonNull
  public final View lineLayoutSideBar;

  @NonNull
  public final ProgressBar progressLayoutSideBarUploadLogProgress;

  @NonNull
  public final TextView textViewLayoutSideBarInternalClearAuth;

  @NonNull
  public final TextView textViewLayoutSideBarLogRelease;

  @NonNull
  public final TextView textViewLayoutSideBarNickName;

  @NonNull
  public final TextView textViewLayoutSideBarPermission;

  @NonNull
  public final TextView textViewLayoutSideBarUpgrade;

  @NonNull
  public final TextView textViewLayoutSideBarUploadLog;

  @Bindable
  protected ScanViewModel mVm;

  public LayoutSidebarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AvatarView avatarViewLayoutSideBar, MaterialButton buttonLayoutSideBarLogout,
      ConstraintLayout constraintLayoutLayoutSideBarRoot, Group developGroupSideBar,
      View developLineSideBar, View lineLayoutSideBar,
      ProgressBar progressLayoutSideBarUploadLogProgress,
      TextView textViewLayoutSideBarInternalClearAuth, TextView textViewLayoutSideBarLogRelease,
      TextView textViewLayoutSideBarNickName, TextView textViewLayoutSideBarPermission,
      TextView textViewLayoutSideBarUpgrade, TextView textViewLayoutSideBarUploadLog) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarViewLayoutSideBar = avatarViewLayoutSideBar;
    this.buttonLayoutSideBarLogout = buttonLayoutSideBarLogout;
    this.constraintLayoutLayoutSideBarRoot = constraintLayoutLayoutSideBarRoot;
    this.developGroupSideBar = developGroupSideBar;
    this.developLineSideBar = developLineSideBar;
    this.lineLayoutSideBar = lineLayoutSideBar;
    this.progressLayoutSideBarUploadLogProgress = progressLayoutSideBarUploadLogProgress;
    this.textViewLayoutSideBarInternalClearAuth = textViewLayoutSideBarInternalClearAuth;
    this.textViewLayoutSideBarLogRelease = textViewLayoutSideBarLogRelease;
    this.textViewLayoutSideBarNickName = textViewLayoutSideBarNickName;
    this.textViewLayoutSideBarPermission = textViewLayoutSideBarPermission;
    this.textViewLayoutSideBarUpgrade = textViewLayoutSideBarUpgrade;
    this.textViewLayoutSideBarUploadLog = textViewLayoutSideBarUploadLog;
  }

  public abstract void setVm(@Nullable ScanViewModel vm);

  @Nullable
  public ScanViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static LayoutSidebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutSidebarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static LayoutSidebarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSidebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutSidebarBinding>inflateInternal(inflater, R.layout.layout_sidebar, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static LayoutSidebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutSidebarBinding>inflateInternal(inflater, R.layout.layout_sidebar, null, false, component);
  }

  @Deprecated
  public static LayoutSidebarBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutSidebarBinding)bind(component, view, R.layout.layout_sidebar);
  }
}
