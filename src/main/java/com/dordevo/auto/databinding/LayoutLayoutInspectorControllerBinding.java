/*
 * Binds the layout inspector controller layout, whose root is itself an ExpandView; the binding
 * holds that one view twice, as getRoot() and as layoutInspectorExpandView, and bind does no child
 * lookups.
 */
package com.dordevo.auto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dordevo.auto.R;
import com.dordevo.auto.util.ui.ExpandView;

public final class LayoutLayoutInspectorControllerBinding implements ViewBinding {
  @NonNull
  private final ExpandView rootView;

  @NonNull
  public final ExpandView layoutInspectorExpandView;

  private LayoutLayoutInspectorControllerBinding(@NonNull ExpandView rootView,
      @NonNull ExpandView layoutInspectorExpandView) {
    this.rootView = rootView;
    this.layoutInspectorExpandView = layoutInspectorExpandView;
  }

  @Override
  @NonNull
  public ExpandView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLayoutInspectorControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLayoutInspectorControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation; the root is attached by the addView
    // call below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_layout_inspector_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLayoutInspectorControllerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // bind accepts any View but casts it, so a root that is not an ExpandView throws
    // ClassCastException rather than the missing-view error the lookup-based bindings use.
    ExpandView expandView = (ExpandView) rootView;
    return new LayoutLayoutInspectorControllerBinding((ExpandView) rootView, expandView);
  }
}
