/*
 * Gives typed access to the fragment_launch layout: an error hint, logo, progress bar, version
 * text and company text under a ConstraintLayout root. The inflate overloads inflate the layout
 * without attaching it, add it to the parent only when asked, and then hand the root to bind. bind
 * requires all five children and checks them in declaration order. It throws with the name of the
 * first one that is absent instead of returning.
 */
package com.dordevo.call_center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ysz.cmi.enterprise.R;

public final class FragmentLaunchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView fragmentLaunchErrorHint;

  @NonNull
  public final AppCompatImageView fragmentLaunchIvLogo;

  /**
   * Typed as ProgressBar; the layout element under fragment_launch_tv_loading must be one, or bind
   * fails with ClassCastException.
   */
  @NonNull
  public final ProgressBar fragmentLaunchTvLoading;

  @NonNull
  public final TextView fragmentLaunchTvVersion;

  @NonNull
  public final TextView textViewFragmentLaunchCompany;

  private FragmentLaunchBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView fragmentLaunchErrorHint, @NonNull AppCompatImageView fragmentLaunchIvLogo,
      @NonNull ProgressBar fragmentLaunchTvLoading, @NonNull TextView fragmentLaunchTvVersion,
      @NonNull TextView textViewFragmentLaunchCompany) {
    this.rootView = rootView;
    this.fragmentLaunchErrorHint = fragmentLaunchErrorHint;
    this.fragmentLaunchIvLogo = fragmentLaunchIvLogo;
    this.fragmentLaunchTvLoading = fragmentLaunchTvLoading;
    this.fragmentLaunchTvVersion = fragmentLaunchTvVersion;
    this.textViewFragmentLaunchCompany = textViewFragmentLaunchCompany;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLaunchBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_launch, parent, false);
    if (attachToParent) {
      // Requires a non-null parent, since addView is called on it here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLaunchBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view and reports its ID.
    int id;
    // Five lookups run in the order error hint, logo, loading, version, company; if the version
    // and company views are both missing, the message names fragment_launch_tv_version.
    missingId: {
      id = R.id.fragment_launch_error_hint;
      TextView fragmentLaunchErrorHint = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLaunchErrorHint == null) {
        break missingId;
      }

      id = R.id.fragment_launch_iv_logo;
      AppCompatImageView fragmentLaunchIvLogo = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLaunchIvLogo == null) {
        break missingId;
      }

      id = R.id.fragment_launch_tv_loading;
      ProgressBar fragmentLaunchTvLoading = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLaunchTvLoading == null) {
        break missingId;
      }

      id = R.id.fragment_launch_tv_version;
      TextView fragmentLaunchTvVersion = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLaunchTvVersion == null) {
        break missingId;
      }

      id = R.id.textView_fragment_launch_company;
      TextView textViewFragmentLaunchCompany = ViewBindings.findChildViewById(rootView, id);
      if (textViewFragmentLaunchCompany == null) {
        break missingId;
      }

      // Reached only after every lookup returned non-null; the cast requires a ConstraintLayout
      // root.
      return new FragmentLaunchBinding((ConstraintLayout) rootView, fragmentLaunchErrorHint,
          fragmentLaunchIvLogo, fragmentLaunchTvLoading, fragmentLaunchTvVersion,
          textViewFragmentLaunchCompany);
    }
    // getResourceName gives the package:id/name string, for example one ending in
    // id/textView_fragment_launch_company when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
