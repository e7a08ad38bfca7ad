/*
 * Gives typed access to the fragment_confirm_run_script layout: a run Button, a cover ImageView,
 * and cancel and description TextViews under a ConstraintLayout root. inflate always inflates
 * detached, adds the root to the parent itself only when asked, and then calls bind. bind fetches
 * the four children by ID one after another and creates the binding only after every lookup
 * succeeds, so callers never receive a binding with a null field.
 */
package com.dordevo.call_center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ysz.cmi.enterprise.R;

public final class FragmentConfirmRunScriptBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button fragmentConfirmRunScriptBtnRun;

  @NonNull
  public final ImageView fragmentConfirmRunScriptIvCover;

  @NonNull
  public final TextView fragmentConfirmRunScriptTvCancel;

  @NonNull
  public final TextView fragmentConfirmRunScriptTvDesc;

  private FragmentConfirmRunScriptBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button fragmentConfirmRunScriptBtnRun,
      @NonNull ImageView fragmentConfirmRunScriptIvCover,
      @NonNull TextView fragmentConfirmRunScriptTvCancel,
      @NonNull TextView fragmentConfirmRunScriptTvDesc) {
    this.rootView = rootView;
    this.fragmentConfirmRunScriptBtnRun = fragmentConfirmRunScriptBtnRun;
    this.fragmentConfirmRunScriptIvCover = fragmentConfirmRunScriptIvCover;
    this.fragmentConfirmRunScriptTvCancel = fragmentConfirmRunScriptTvCancel;
    this.fragmentConfirmRunScriptTvDesc = fragmentConfirmRunScriptTvDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfirmRunScriptBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConfirmRunScriptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_confirm_run_script, parent, false);
    // Only reached when attachToParent is true, which then needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConfirmRunScriptBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view and reports its ID.
    int id;
    // Each lookup overwrites id before testing, so after a break id still holds the one that
    // failed; with only the description missing, the message names
    // fragment_confirm_run_script_tv_desc.
    missingId: {
      id = R.id.fragment_confirm_run_script_btn_run;
      // findChildViewById is generic, so a view of the wrong type under this ID fails with
      // ClassCastException at this assignment rather than taking the missing-view path.
      Button fragmentConfirmRunScriptBtnRun = ViewBindings.findChildViewById(rootView, id);
      if (fragmentConfirmRunScriptBtnRun == null) {
        break missingId;
      }

      id = R.id.fragment_confirm_run_script_iv_cover;
      ImageView fragmentConfirmRunScriptIvCover = ViewBindings.findChildViewById(rootView, id);
      if (fragmentConfirmRunScriptIvCover == null) {
        break missingId;
      }

      id = R.id.fragment_confirm_run_script_tv_cancel;
      TextView fragmentConfirmRunScriptTvCancel = ViewBindings.findChildViewById(rootView, id);
      if (fragmentConfirmRunScriptTvCancel == null) {
        break missingId;
      }

      id = R.id.fragment_confirm_run_script_tv_desc;
      TextView fragmentConfirmRunScriptTvDesc = ViewBindings.findChildViewById(rootView, id);
      if (fragmentConfirmRunScriptTvDesc == null) {
        break missingId;
      }

      return new FragmentConfirmRunScriptBinding((ConstraintLayout) rootView,
          fragmentConfirmRunScriptBtnRun, fragmentConfirmRunScriptIvCover,
          fragmentConfirmRunScriptTvCancel, fragmentConfirmRunScriptTvDesc);
    }
    // Resolves the failing ID to its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
