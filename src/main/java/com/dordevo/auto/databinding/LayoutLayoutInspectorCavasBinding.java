/*
 * Binds the layout inspector canvas layout, whose root view is itself the NodeBoundsView, so no
 * child lookup happens and rootView and layoutInspectorNodeBoundsView refer to the same object;
 * both inflate overloads end in bind.
 */
package com.dordevo.auto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dordevo.auto.R;
import com.dordevo.auto.core.panel.NodeBoundsView;

public final class LayoutLayoutInspectorCavasBinding implements ViewBinding {
  @NonNull
  private final NodeBoundsView rootView;

  @NonNull
  public final NodeBoundsView layoutInspectorNodeBoundsView;

  private LayoutLayoutInspectorCavasBinding(@NonNull NodeBoundsView rootView,
      @NonNull NodeBoundsView layoutInspectorNodeBoundsView) {
    this.rootView = rootView;
    this.layoutInspectorNodeBoundsView = layoutInspectorNodeBoundsView;
  }

  @Override
  @NonNull
  public NodeBoundsView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLayoutInspectorCavasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLayoutInspectorCavasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_layout_inspector_cavas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLayoutInspectorCavasBinding bind(@NonNull View rootView) {
    // Fails fast with a NullPointerException whose message is just rootView when called with null,
    // since the NonNull annotation is not enforced at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a NodeBoundsView throws ClassCastException here; the same cast reference
    // is then passed twice below.
    NodeBoundsView nodeBoundsView = (NodeBoundsView) rootView;
    return new LayoutLayoutInspectorCavasBinding((NodeBoundsView) rootView, nodeBoundsView);
  }
}
