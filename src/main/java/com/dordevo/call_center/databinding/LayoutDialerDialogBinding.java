/*
 * Binds the layout_dialer_dialog layout: a number TextView, call and delete ImageViews, and an
 * included keypad. inflate inflates the layout, optionally attaches it, and hands the root to
 * bind. bind checks the two ImageViews, then the include, then the number view, in that order. The
 * included keypad is wrapped in its own LayoutDialerBinding, so its keys are reached through
 * includeDialer rather than as fields here.
 */
package com.dordevo.call_center.databinding;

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

import com.ysz.cmi.enterprise.R;

public final class LayoutDialerDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewDialerDialogCall;

  @NonNull
  public final ImageView imageViewDialerDialogDelete;

  /**
   * Nested binding whose root is the view with id include_dialer, not this dialog's root.
   */
  @NonNull
  public final LayoutDialerBinding includeDialer;

  @NonNull
  public final TextView textViewDialerDialogNumber;

  private LayoutDialerDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewDialerDialogCall,
      @NonNull ImageView imageViewDialerDialogDelete, @NonNull LayoutDialerBinding includeDialer,
      @NonNull TextView textViewDialerDialogNumber) {
    this.rootView = rootView;
    this.imageViewDialerDialogCall = imageViewDialerDialogCall;
    this.imageViewDialerDialogDelete = imageViewDialerDialogDelete;
    this.includeDialer = includeDialer;
    this.textViewDialerDialogNumber = textViewDialerDialogNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; a non-null parent still supplies layout params, addView below
    // does the attaching, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_dialer_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialerDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the error below can name the missing view.
    int id;
    missingId: {
      id = R.id.imageView_dialer_dialog_call;
      ImageView imageViewDialerDialogCall = ViewBindings.findChildViewById(rootView, id);
      if (imageViewDialerDialogCall == null) {
        break missingId;
      }

      id = R.id.imageView_dialer_dialog_delete;
      ImageView imageViewDialerDialogDelete = ViewBindings.findChildViewById(rootView, id);
      if (imageViewDialerDialogDelete == null) {
        break missingId;
      }

      id = R.id.include_dialer;
      // Looked up as a plain View because its type is checked by LayoutDialerBinding.bind, which
      // casts it to ConstraintLayout.
      View includeDialer = ViewBindings.findChildViewById(rootView, id);
      if (includeDialer == null) {
        break missingId;
      }
      // A key missing inside the include is not caught by missingId: the nested bind throws its
      // own NullPointerException naming the inner id, and textView_dialer_dialog_number is then
      // never looked up.
      LayoutDialerBinding binding_includeDialer = LayoutDialerBinding.bind(includeDialer);

      id = R.id.textView_dialer_dialog_number;
      TextView textViewDialerDialogNumber = ViewBindings.findChildViewById(rootView, id);
      if (textViewDialerDialogNumber == null) {
        break missingId;
      }

      return new LayoutDialerDialogBinding((ConstraintLayout) rootView, imageViewDialerDialogCall,
          imageViewDialerDialogDelete, binding_includeDialer, textViewDialerDialogNumber);
    }
    // id holds whichever of this method's four lookups returned null, turned into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
