/*
 * Wraps the single-view layout mtrl_alert_select_dialog_item, whose root is itself the TextView.
 * getRoot() and text1 return the same object, and bind performs no child lookups.
 */
package com.dordevo.auto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dordevo.auto.R;

public final class MtrlAlertSelectDialogItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  private MtrlAlertSelectDialogItemBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MtrlAlertSelectDialogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtrlAlertSelectDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.mtrl_alert_select_dialog_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtrlAlertSelectDialogItemBinding bind(@NonNull View rootView) {
    // No lookup runs that could fail, so this explicit check is the only null guard, and it
    // reports the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the text view. Any other root type throws ClassCastException.
    TextView text1 = (TextView) rootView;

    return new MtrlAlertSelectDialogItemBinding((TextView) rootView, text1);
  }
}
