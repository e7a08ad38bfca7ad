/*
 * Gives typed access to the fragment_develop_log layout: a Material text input with its
 * TextInputLayout, a RecyclerView and a toolbar under a ConstraintLayout root. inflate inflates
 * the layout detached, attaches it to the parent only on request, and passes the root to bind.
 * bind resolves the four children by ID and constructs the binding only when none is missing. The
 * first absent child ends the lookup with a NullPointerException naming it.
 */
package com.dordevo.call_center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mh.awesome.ui.permission.util.FitSystemWindowsToolBar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ysz.cmi.enterprise.R;

public final class FragmentDevelopLogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText fragmentLogInput;

  @NonNull
  public final TextInputLayout fragmentLogInputLayout;

  @NonNull
  public final RecyclerView fragmentLogReleaseRv;

  @NonNull
  public final FitSystemWindowsToolBar fragmentLogReleaseToolbar;

  private FragmentDevelopLogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText fragmentLogInput, @NonNull TextInputLayout fragmentLogInputLayout,
      @NonNull RecyclerView fragmentLogReleaseRv,
      @NonNull FitSystemWindowsToolBar fragmentLogReleaseToolbar) {
    this.rootView = rootView;
    this.fragmentLogInput = fragmentLogInput;
    this.fragmentLogInputLayout = fragmentLogInputLayout;
    this.fragmentLogReleaseRv = fragmentLogReleaseRv;
    this.fragmentLogReleaseToolbar = fragmentLogReleaseToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDevelopLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDevelopLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a non-null parent the inflater can still use it for layout params while returning the
    // inflated root, not the parent.
    View root = inflater.inflate(R.layout.fragment_develop_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDevelopLogBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view and reports its ID.
    int id;
    // Lookup order is input, input layout, list, toolbar; a layout missing both the list and the
    // toolbar reports fragment_log_release_rv.
    missingId: {
      id = R.id.fragment_log_input;
      // If the view under this ID is not a TextInputEditText, the generic return fails with
      // ClassCastException here instead of taking the missing-view path.
      TextInputEditText fragmentLogInput = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLogInput == null) {
        break missingId;
      }

      id = R.id.fragment_log_input_layout;
      TextInputLayout fragmentLogInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLogInputLayout == null) {
        break missingId;
      }

      id = R.id.fragment_log_release_rv;
      RecyclerView fragmentLogReleaseRv = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLogReleaseRv == null) {
        break missingId;
      }

      id = R.id.fragment_log_release_toolbar;
      FitSystemWindowsToolBar fragmentLogReleaseToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLogReleaseToolbar == null) {
        break missingId;
      }

      // The cast requires the inflated root element to be a ConstraintLayout.
      return new FragmentDevelopLogBinding((ConstraintLayout) rootView, fragmentLogInput,
          fragmentLogInputLayout, fragmentLogReleaseRv, fragmentLogReleaseToolbar);
    }
    // id still holds the failed lookup, so the resource name shows which child was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
