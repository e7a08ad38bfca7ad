/*
 * Binds the floating script control layout: a ConstraintLayout root with an icon image and two
 * text views for a task hint and a task name. Both inflate overloads inflate
 * layout_script_control_floating and finish in bind. bind looks up the three children in order and
 * builds the binding only when all are found; otherwise it throws a NullPointerException naming
 * the first missing id.
 */
package com.dordevo.auto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dordevo.auto.R;

public final class LayoutScriptControlFloatingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewLayoutScriptIcon;

  @NonNull
  public final TextView textViewLayoutScriptTaskHint;

  @NonNull
  public final TextView textViewLayoutScriptTaskName;

  /**
   * Private so that instances come only from bind, after each view has been checked for null.
   */
  private LayoutScriptControlFloatingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewLayoutScriptIcon,
      @NonNull TextView textViewLayoutScriptTaskHint,
      @NonNull TextView textViewLayoutScriptTaskName) {
    this.rootView = rootView;
    this.imageViewLayoutScriptIcon = imageViewLayoutScriptIcon;
    this.textViewLayoutScriptTaskHint = textViewLayoutScriptTaskHint;
    this.textViewLayoutScriptTaskName = textViewLayoutScriptTaskName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutScriptControlFloatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutScriptControlFloatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; parent only shapes the root's layout
    // params, and the explicit addView below performs the attach, so parent must not be null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_script_control_floating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScriptControlFloatingBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    // The block ends in return, so control reaches the statements after it only through a break;
    // the lookup order of icon, hint, name decides which id is reported when several are absent.
    missingId: {
      id = R.id.imageView_layout_script_icon;
      ImageView imageViewLayoutScriptIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLayoutScriptIcon == null) {
        break missingId;
      }

      id = R.id.textView_layout_script_task_hint;
      TextView textViewLayoutScriptTaskHint = ViewBindings.findChildViewById(rootView, id);
      if (textViewLayoutScriptTaskHint == null) {
        break missingId;
      }

      id = R.id.textView_layout_script_task_name;
      TextView textViewLayoutScriptTaskName = ViewBindings.findChildViewById(rootView, id);
      if (textViewLayoutScriptTaskName == null) {
        break missingId;
      }

      return new LayoutScriptControlFloatingBinding((ConstraintLayout) rootView,
          imageViewLayoutScriptIcon, textViewLayoutScriptTaskHint, textViewLayoutScriptTaskName);
    }
    // getResourceName turns the int id back into its package:type/entry form, e.g.
    // com.dordevo.auto:id/textView_layout_script_task_hint.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
