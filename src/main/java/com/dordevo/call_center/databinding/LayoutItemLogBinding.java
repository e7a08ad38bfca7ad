/*
 * Binds layout_item_log, a ConstraintLayout root holding a content TextView and a time TextView.
 * inflate inflates the layout, optionally attaches it to a parent, and passes the root to bind.
 * bind checks that both children exist before building the binding, so instances always carry
 * non-null views. If either child is absent, it throws a NullPointerException naming that id.
 */
package com.dordevo.call_center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ysz.cmi.enterprise.R;

public final class LayoutItemLogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textViewItemLogContent;

  @NonNull
  public final TextView textViewItemLogTime;

  private LayoutItemLogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textViewItemLogContent, @NonNull TextView textViewItemLogTime) {
    this.rootView = rootView;
    this.textViewItemLogContent = textViewItemLogContent;
    this.textViewItemLogTime = textViewItemLogTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView, not by the inflater; a non-null parent still gives the root
    // its layout params, and attachToParent true needs one.
    View root = inflater.inflate(R.layout.layout_item_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemLogBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the error below can name the missing view.
    int id;
    // Content is looked up before time, so if both are missing the message names
    // textView_item_log_content.
    missingId: {
      id = R.id.textView_item_log_content;
      TextView textViewItemLogContent = ViewBindings.findChildViewById(rootView, id);
      if (textViewItemLogContent == null) {
        break missingId;
      }

      id = R.id.textView_item_log_time;
      TextView textViewItemLogTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewItemLogTime == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type throws ClassCastException here,
      // after both lookups have succeeded.
      return new LayoutItemLogBinding((ConstraintLayout) rootView, textViewItemLogContent,
          textViewItemLogTime);
    }
    // id is the value from the lookup that broke out, converted to its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
