/*
 * Binds the task time picker layout to typed references for its picker, title, date text and
 * dialog buttons. inflate builds the tree from layout_task_time_picker and passes it to bind. bind
 * checks six child ids in a fixed order and throws on the first one missing. linearBg is not
 * looked up: it is the root itself.
 */
package com.dordevo.auto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dordevo.auto.R;
import com.google.android.material.textview.MaterialTextView;
import com.loper7.date_time_picker.DateTimePicker;

public final class LayoutTaskTimePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DateTimePicker dateTimePicker;

  @NonNull
  public final MaterialTextView dialogCancel;

  @NonNull
  public final TextView dialogSubmit;

  @NonNull
  public final TextView dialogSubmitNow;

  @NonNull
  public final LinearLayout linearBg;

  @NonNull
  public final TextView tvChooseDate;

  @NonNull
  public final MaterialTextView tvTitle;

  private LayoutTaskTimePickerBinding(@NonNull LinearLayout rootView,
      @NonNull DateTimePicker dateTimePicker, @NonNull MaterialTextView dialogCancel,
      @NonNull TextView dialogSubmit, @NonNull TextView dialogSubmitNow,
      @NonNull LinearLayout linearBg, @NonNull TextView tvChooseDate,
      @NonNull MaterialTextView tvTitle) {
    this.rootView = rootView;
    this.dateTimePicker = dateTimePicker;
    this.dialogCancel = dialogCancel;
    this.dialogSubmit = dialogSubmit;
    this.dialogSubmitNow = dialogSubmitNow;
    this.linearBg = linearBg;
    this.tvChooseDate = tvChooseDate;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTaskTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTaskTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the parent's layout params while leaving the attach to the addView
    // below. attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_task_time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTaskTimePickerBinding bind(@NonNull View rootView) {
    int id;
    // The order of the lookups decides which id is reported when several are missing. A break
    // leaves id set to the first one not found.
    missingId: {
      id = R.id.dateTimePicker;
      DateTimePicker dateTimePicker = ViewBindings.findChildViewById(rootView, id);
      if (dateTimePicker == null) {
        break missingId;
      }

      id = R.id.dialog_cancel;
      MaterialTextView dialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogCancel == null) {
        break missingId;
      }

      id = R.id.dialog_submit;
      TextView dialogSubmit = ViewBindings.findChildViewById(rootView, id);
      if (dialogSubmit == null) {
        break missingId;
      }

      id = R.id.dialog_submit_now;
      TextView dialogSubmitNow = ViewBindings.findChildViewById(rootView, id);
      if (dialogSubmitNow == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so linearBg and getRoot() return the same
      // object, and no missing-id check applies to it.
      LinearLayout linearBg = (LinearLayout) rootView;

      id = R.id.tv_choose_date;
      TextView tvChooseDate = ViewBindings.findChildViewById(rootView, id);
      if (tvChooseDate == null) {
        break missingId;
      }

      id = R.id.tv_title;
      MaterialTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Both this cast and the one for linearBg throw ClassCastException if the layout root is not
      // a LinearLayout.
      return new LayoutTaskTimePickerBinding((LinearLayout) rootView, dateTimePicker, dialogCancel,
          dialogSubmit, dialogSubmitNow, linearBg, tvChooseDate, tvTitle);
    }
    // This line is reached only after a break. The resource name of the missing id is appended to
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
