/*
 * Binds the share-panel item layout to typed view references held in one immutable object. Both
 * inflate overloads build the view tree from layout_share_panel_item and then hand it to bind.
 * Callers with an already-inflated tree can call bind directly. bind looks up the three required
 * children by id and throws if any is absent, so a returned binding always has every field
 * non-null.
 */
package com.dordevo.auto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dordevo.auto.R;

public final class LayoutSharePanelItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageViewLayoutSharePanelItem;

  @NonNull
  public final LinearLayout linearLayoutLayoutPanelItem;

  @NonNull
  public final TextView textViewLayoutSharePanelItem;

  private LayoutSharePanelItemBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imageViewLayoutSharePanelItem,
      @NonNull LinearLayout linearLayoutLayoutPanelItem,
      @NonNull TextView textViewLayoutSharePanelItem) {
    this.rootView = rootView;
    this.imageViewLayoutSharePanelItem = imageViewLayoutSharePanelItem;
    this.linearLayoutLayoutPanelItem = linearLayoutLayoutPanelItem;
    this.textViewLayoutSharePanelItem = textViewLayoutSharePanelItem;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSharePanelItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSharePanelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attach set to false so the parent only supplies layout params. It
    // is then added below only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_share_panel_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSharePanelItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id it was
    // searching for. The single message after the block therefore names the first missing view, in
    // the order image, linear layout, text.
    missingId: {
      id = R.id.imageView_layout_share_panel_item;
      ImageView imageViewLayoutSharePanelItem = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLayoutSharePanelItem == null) {
        break missingId;
      }

      id = R.id.linearLayout_layout_panel_item;
      LinearLayout linearLayoutLayoutPanelItem = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutLayoutPanelItem == null) {
        break missingId;
      }

      id = R.id.textView_layout_share_panel_item;
      TextView textViewLayoutSharePanelItem = ViewBindings.findChildViewById(rootView, id);
      if (textViewLayoutSharePanelItem == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout. A root of any other type throws
      // ClassCastException here.
      return new LayoutSharePanelItemBinding((FrameLayout) rootView, imageViewLayoutSharePanelItem,
          linearLayoutLayoutPanelItem, textViewLayoutSharePanelItem);
    }
    // This line is reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
