/*
 * Binds the share panel layout: a ConstraintLayout root with a cancel row, a cancel text view, a
 * RecyclerView and an included item layout exposed as its own LayoutSharePanelItemBinding. bind
 * checks the four ids in order and wraps the included item before it continues. It throws a
 * NullPointerException naming the first missing id.
 */
package com.dordevo.auto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dordevo.auto.R;
import com.google.android.material.textview.MaterialTextView;

public final class LayoutSharePanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat linCancel;

  /**
   * Holds a nested binding rather than a view, so the included layout's children are reached
   * through loadingItem's own fields.
   */
  @NonNull
  public final LayoutSharePanelItemBinding loadingItem;

  @NonNull
  public final RecyclerView recyclerViewLayoutSharePanelButton;

  @NonNull
  public final MaterialTextView tvCancel;

  private LayoutSharePanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat linCancel, @NonNull LayoutSharePanelItemBinding loadingItem,
      @NonNull RecyclerView recyclerViewLayoutSharePanelButton,
      @NonNull MaterialTextView tvCancel) {
    this.rootView = rootView;
    this.linCancel = linCancel;
    this.loadingItem = loadingItem;
    this.recyclerViewLayoutSharePanelButton = recyclerViewLayoutSharePanelButton;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSharePanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSharePanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params to the root while inflating but never adopts it; attaching
    // happens only through addView when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_share_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSharePanelBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.lin_cancel;
      LinearLayoutCompat linCancel = ViewBindings.findChildViewById(rootView, id);
      if (linCancel == null) {
        break missingId;
      }

      id = R.id.loading_item;
      // The included layout's root is found as a plain View because it is handed to another
      // binding's bind instead of being stored directly.
      View loadingItem = ViewBindings.findChildViewById(rootView, id);
      if (loadingItem == null) {
        break missingId;
      }
      // Runs before the recycler and cancel text lookups, so any failure raised inside
      // LayoutSharePanelItemBinding.bind surfaces before those ids are checked; id is still
      // loading_item at this point.
      LayoutSharePanelItemBinding binding_loadingItem = LayoutSharePanelItemBinding.bind(loadingItem);

      id = R.id.recyclerView_layout_share_panel_button;
      RecyclerView recyclerViewLayoutSharePanelButton = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewLayoutSharePanelButton == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      MaterialTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      return new LayoutSharePanelBinding((ConstraintLayout) rootView, linCancel,
          binding_loadingItem, recyclerViewLayoutSharePanelButton, tvCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
