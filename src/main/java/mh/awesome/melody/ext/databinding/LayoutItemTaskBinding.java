/*
 * Binds the task list item layout to typed view references. inflate builds the view tree and hands
 * its root to bind, which looks up seven required descendants by id and wraps them, with the root,
 * in one immutable holder. Lookup stops at the first absent view and throws, so a returned binding
 * always has every field set. The root must be a ConstraintLayout, because bind casts it.
 */
package mh.awesome.melody.ext.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import mh.awesome.melody.ext.R;

public final class LayoutItemTaskBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Chip chipBackground;

  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final Chip chipPeriod;

  @NonNull
  public final TextView textViewDesc;

  @NonNull
  public final TextView textViewState;

  @NonNull
  public final TextView textViewTime;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private LayoutItemTaskBinding(@NonNull ConstraintLayout rootView, @NonNull Chip chipBackground,
      @NonNull ChipGroup chipGroup, @NonNull Chip chipPeriod, @NonNull TextView textViewDesc,
      @NonNull TextView textViewState, @NonNull TextView textViewTime,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.chipBackground = chipBackground;
    this.chipGroup = chipGroup;
    this.chipPeriod = chipPeriod;
    this.textViewDesc = textViewDesc;
    this.textViewState = textViewState;
    this.textViewTime = textViewTime;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root is inflated without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's own root, not the parent; bind needs
    // that root, and the view is added to the parent by hand afterwards.
    View root = inflater.inflate(R.layout.layout_item_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemTaskBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the first view that was
    // not found.
    int id;
    missingId: {
      id = R.id.chip_background;
      Chip chipBackground = ViewBindings.findChildViewById(rootView, id);
      if (chipBackground == null) {
        break missingId;
      }

      id = R.id.chip_group;
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = R.id.chip_period;
      Chip chipPeriod = ViewBindings.findChildViewById(rootView, id);
      if (chipPeriod == null) {
        break missingId;
      }

      id = R.id.textView_desc;
      TextView textViewDesc = ViewBindings.findChildViewById(rootView, id);
      if (textViewDesc == null) {
        break missingId;
      }

      id = R.id.textView_state;
      TextView textViewState = ViewBindings.findChildViewById(rootView, id);
      if (textViewState == null) {
        break missingId;
      }

      id = R.id.textView_time;
      TextView textViewTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewTime == null) {
        break missingId;
      }

      id = R.id.textView_title;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a ConstraintLayout.
      return new LayoutItemTaskBinding((ConstraintLayout) rootView, chipBackground, chipGroup,
          chipPeriod, textViewDesc, textViewState, textViewTime, textViewTitle);
    }
    // Reached only by a break; for example, if chip_group is absent, the message ends with its
    // full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
