/*
 * Gives typed access to the three views of the activity_confirm_run_script layout, which sit under
 * a ConstraintLayout root. Both inflate overloads inflate the layout and pass its root to bind.
 * bind looks up each child by ID and builds the binding only when all three exist; otherwise it
 * throws, naming the missing ID.
 */
package com.dordevo.call_center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mh.awesome.ui.permission.util.FitSystemWindowsToolBar;
import com.ysz.cmi.enterprise.R;

public final class ActivityConfirmRunScriptBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FitSystemWindowsToolBar activityConfirmRunScriptToolbar;

  @NonNull
  public final TextView activityConfirmRunScriptTvTitle;

  /**
   * Only holds the reference; the binding attaches no fragment to this container.
   */
  @NonNull
  public final FragmentContainerView navConfirmRunHostFragment;

  private ActivityConfirmRunScriptBinding(@NonNull ConstraintLayout rootView,
      @NonNull FitSystemWindowsToolBar activityConfirmRunScriptToolbar,
      @NonNull TextView activityConfirmRunScriptTvTitle,
      @NonNull FragmentContainerView navConfirmRunHostFragment) {
    this.rootView = rootView;
    this.activityConfirmRunScriptToolbar = activityConfirmRunScriptToolbar;
    this.activityConfirmRunScriptTvTitle = activityConfirmRunScriptTvTitle;
    this.navConfirmRunHostFragment = navConfirmRunHostFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfirmRunScriptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfirmRunScriptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root rather than the parent,
    // which is what bind needs; the attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_confirm_run_script, parent, false);
    // Passing true with a null parent fails here, because addView is then called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfirmRunScriptBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view and reports its ID.
    int id;
    // Lookups run toolbar, title, then host fragment, so if the toolbar and title are both missing
    // the message names the toolbar.
    missingId: {
      id = R.id.activity_confirm_run_script_toolbar;
      FitSystemWindowsToolBar activityConfirmRunScriptToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityConfirmRunScriptToolbar == null) {
        break missingId;
      }

      id = R.id.activity_confirm_run_script_tv_title;
      TextView activityConfirmRunScriptTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (activityConfirmRunScriptTvTitle == null) {
        break missingId;
      }

      id = R.id.nav_confirm_run_host_fragment;
      FragmentContainerView navConfirmRunHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navConfirmRunHostFragment == null) {
        break missingId;
      }

      // Assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityConfirmRunScriptBinding((ConstraintLayout) rootView,
          activityConfirmRunScriptToolbar, activityConfirmRunScriptTvTitle,
          navConfirmRunHostFragment);
    }
    // Converts the numeric ID into its package:id/name form, for example ending in
    // id/activity_confirm_run_script_tv_title when the title is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
