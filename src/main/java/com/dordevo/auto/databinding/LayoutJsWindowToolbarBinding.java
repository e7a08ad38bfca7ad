/*
 * Wraps the inflated JS window toolbar layout and exposes six of its views as final fields: three
 * image buttons, a divider view, a menu container and a title text, all inside a ConstraintLayout
 * root. Callers either inflate the layout through an inflate overload or pass an already inflated
 * root to bind, and both routes end in bind. bind looks up every child by id and calls the private
 * constructor only when all six are found. A missing child stops construction with a
 * NullPointerException naming that id, so a built binding never holds a null view.
 */
package com.dordevo.auto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dordevo.auto.R;

public final class LayoutJsWindowToolbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewLayoutJsWindowToolbarHomeButton;

  @NonNull
  public final ImageView imageViewLayoutJsWindowToolbarMoreButton;

  @NonNull
  public final ImageView imageViewLayoutJsWindowToolbarNegativeButton;

  @NonNull
  public final View lineViewLayoutJsWindowToolbar;

  @NonNull
  public final LinearLayout linearLayoutLayoutJsWindowToolbarMenu;

  @NonNull
  public final TextView textViewLayoutJsWindowToolbarTitle;

  /**
   * Only bind calls this, after every lookup has succeeded, so each field refers to a view found
   * inside rootView's tree.
   */
  private LayoutJsWindowToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewLayoutJsWindowToolbarHomeButton,
      @NonNull ImageView imageViewLayoutJsWindowToolbarMoreButton,
      @NonNull ImageView imageViewLayoutJsWindowToolbarNegativeButton,
      @NonNull View lineViewLayoutJsWindowToolbar,
      @NonNull LinearLayout linearLayoutLayoutJsWindowToolbarMenu,
      @NonNull TextView textViewLayoutJsWindowToolbarTitle) {
    this.rootView = rootView;
    this.imageViewLayoutJsWindowToolbarHomeButton = imageViewLayoutJsWindowToolbarHomeButton;
    this.imageViewLayoutJsWindowToolbarMoreButton = imageViewLayoutJsWindowToolbarMoreButton;
    this.imageViewLayoutJsWindowToolbarNegativeButton = imageViewLayoutJsWindowToolbarNegativeButton;
    this.lineViewLayoutJsWindowToolbar = lineViewLayoutJsWindowToolbar;
    this.linearLayoutLayoutJsWindowToolbarMenu = linearLayoutLayoutJsWindowToolbarMenu;
    this.textViewLayoutJsWindowToolbarTitle = textViewLayoutJsWindowToolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutJsWindowToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutJsWindowToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params for the root;
    // attaching is left to the explicit addView below, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_js_window_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutJsWindowToolbarBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    // Each lookup sets id before searching, so a break leaves id at the first view not found; for
    // example, a layout without the more button exits at the second check, the message names
    // imageView_layout_js_window_toolbar_moreButton, and the later views are never searched.
    missingId: {
      id = R.id.imageView_layout_js_window_toolbar_homeButton;
      ImageView imageViewLayoutJsWindowToolbarHomeButton = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLayoutJsWindowToolbarHomeButton == null) {
        break missingId;
      }

      id = R.id.imageView_layout_js_window_toolbar_moreButton;
      ImageView imageViewLayoutJsWindowToolbarMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLayoutJsWindowToolbarMoreButton == null) {
        break missingId;
      }

      id = R.id.imageView_layout_js_window_toolbar_negativeButton;
      ImageView imageViewLayoutJsWindowToolbarNegativeButton = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLayoutJsWindowToolbarNegativeButton == null) {
        break missingId;
      }

      id = R.id.lineView_layout_js_window_toolbar;
      View lineViewLayoutJsWindowToolbar = ViewBindings.findChildViewById(rootView, id);
      if (lineViewLayoutJsWindowToolbar == null) {
        break missingId;
      }

      id = R.id.linearLayout_layout_js_window_toolbar_menu;
      LinearLayout linearLayoutLayoutJsWindowToolbarMenu = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutLayoutJsWindowToolbarMenu == null) {
        break missingId;
      }

      id = R.id.textView_layout_js_window_toolbar_title;
      TextView textViewLayoutJsWindowToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewLayoutJsWindowToolbarTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a root of another type fails here with a
      // ClassCastException even after all lookups passed.
      return new LayoutJsWindowToolbarBinding((ConstraintLayout) rootView,
          imageViewLayoutJsWindowToolbarHomeButton, imageViewLayoutJsWindowToolbarMoreButton,
          imageViewLayoutJsWindowToolbarNegativeButton, lineViewLayoutJsWindowToolbar,
          linearLayoutLayoutJsWindowToolbarMenu, textViewLayoutJsWindowToolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
