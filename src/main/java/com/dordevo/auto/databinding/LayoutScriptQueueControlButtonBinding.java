/*
 * Binds the script queue control button layout, whose root is itself a ShapeableImageView;
 * getRoot() and imageViewLayoutScriptQueueControl return that same view, and no children are
 * searched.
 */
package com.dordevo.auto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dordevo.auto.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class LayoutScriptQueueControlButtonBinding implements ViewBinding {
  @NonNull
  private final ShapeableImageView rootView;

  @NonNull
  public final ShapeableImageView imageViewLayoutScriptQueueControl;

  private LayoutScriptQueueControlButtonBinding(@NonNull ShapeableImageView rootView,
      @NonNull ShapeableImageView imageViewLayoutScriptQueueControl) {
    this.rootView = rootView;
    this.imageViewLayoutScriptQueueControl = imageViewLayoutScriptQueueControl;
  }

  @Override
  @NonNull
  public ShapeableImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutScriptQueueControlButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutScriptQueueControlButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and then added to parent when requested, so attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_script_queue_control_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScriptQueueControlButtonBinding bind(@NonNull View rootView) {
    // The explicit null check gives a NullPointerException with message rootView before the cast
    // below; a non-null root of another class throws ClassCastException at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ShapeableImageView shapeableImageView = (ShapeableImageView) rootView;
    return new LayoutScriptQueueControlButtonBinding((ShapeableImageView) rootView,
        shapeableImageView);
  }
}
