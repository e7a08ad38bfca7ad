/*
 * Binds layout_loading, exposing its ProgressBar and a content TextView under a ConstraintLayout
 * root. inflate inflates the layout, optionally attaches it, and passes the root to bind. bind
 * finds the two children in order and builds the binding, or throws a NullPointerException naming
 * the first id it could not find. The only state kept is the final view references.
 */
package com.dordevo.call_center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ysz.cmi.enterprise.R;

public final class LayoutLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressBarLayoutLoading;

  @NonNull
  public final TextView textViewLayoutLoadingContent;

  private LayoutLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progressBarLayoutLoading,
      @NonNull TextView textViewLayoutLoadingContent) {
    this.rootView = rootView;
    this.progressBarLayoutLoading = progressBarLayoutLoading;
    this.textViewLayoutLoadingContent = textViewLayoutLoadingContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only borrows a non-null parent for layout params; addView below attaches it, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoadingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the error below can name the missing view.
    int id;
    // The ProgressBar is checked first, so if it and the text view are both absent, only
    // progressBar_layout_loading is named in the error.
    missingId: {
      id = R.id.progressBar_layout_loading;
      ProgressBar progressBarLayoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLayoutLoading == null) {
        break missingId;
      }

      id = R.id.textView_layout_loading_content;
      TextView textViewLayoutLoadingContent = ViewBindings.findChildViewById(rootView, id);
      if (textViewLayoutLoadingContent == null) {
        break missingId;
      }

      // Casting the root needs a ConstraintLayout; any other root type throws ClassCastException
      // once both lookups have passed.
      return new LayoutLoadingBinding((ConstraintLayout) rootView, progressBarLayoutLoading,
          textViewLayoutLoadingContent);
    }
    // Reached only by a break, with id still holding the lookup that failed, expanded to its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
