/*
 * Binds layout_item_develop_log, whose root is a single MaterialTextView, so the binding holds
 * only that root and has no child fields. inflate inflates the layout, optionally attaches it to a
 * parent, and passes the result to bind.
 */
package com.dordevo.call_center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;
import com.ysz.cmi.enterprise.R;

public final class LayoutItemDevelopLogBinding implements ViewBinding {
  @NonNull
  private final MaterialTextView rootView;

  private LayoutItemDevelopLogBinding(@NonNull MaterialTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemDevelopLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemDevelopLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_item_develop_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemDevelopLogBinding bind(@NonNull View rootView) {
    // With no child lookups there is no id to name, so a null root is reported by the parameter
    // name. A non-null root of another type fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutItemDevelopLogBinding((MaterialTextView) rootView);
  }
}
