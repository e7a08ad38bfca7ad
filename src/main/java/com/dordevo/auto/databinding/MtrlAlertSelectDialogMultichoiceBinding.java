/*
 * Wraps the single-view layout mtrl_alert_select_dialog_multichoice, whose root is a
 * CheckedTextView. getRoot() and text1 refer to the same view. Both inflate overloads end in bind,
 * which only casts the root.
 */
package com.dordevo.auto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dordevo.auto.R;

public final class MtrlAlertSelectDialogMultichoiceBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  @NonNull
  public final CheckedTextView text1;

  private MtrlAlertSelectDialogMultichoiceBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MtrlAlertSelectDialogMultichoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtrlAlertSelectDialogMultichoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added only on request. A true attachToParent with a null
    // parent cannot be added.
    View root = inflater.inflate(R.layout.mtrl_alert_select_dialog_multichoice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtrlAlertSelectDialogMultichoiceBinding bind(@NonNull View rootView) {
    // bind does no child lookups, so this check is its only guard and names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a CheckedTextView, otherwise the cast throws ClassCastException.
    CheckedTextView text1 = (CheckedTextView) rootView;

    return new MtrlAlertSelectDialogMultichoiceBinding((CheckedTextView) rootView, text1);
  }
}
