/*
 * Gives typed access to the background permission fragment's layout: a documentation card, a
 * manufacturer spinner, two text views and a FitSystemWindowsToolBar, all under a ConstraintLayout
 * root. Either inflate overload builds the tree and passes it to bind. bind finds the five
 * children by id in a fixed order and either returns a complete binding or throws for the first
 * one that is missing.
 */
package mh.awesome.ui.permission.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import mh.awesome.ui.permission.R;
import mh.awesome.ui.permission.util.FitSystemWindowsToolBar;

public final class FragmentBackgroundPermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardViewFragmentBackgroundPermissionDoc;

  @NonNull
  public final Spinner spinnerBackgroundPermissionManufacturer;

  @NonNull
  public final TextView textViewBackgroundPermissionDoc;

  @NonNull
  public final TextView textViewBackgroundPermissionSystem;

  @NonNull
  public final FitSystemWindowsToolBar toolbarBackgroundFragmentPermission;

  /**
   * Private, so every instance comes from bind with all five views already checked non-null.
   */
  private FragmentBackgroundPermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardViewFragmentBackgroundPermissionDoc,
      @NonNull Spinner spinnerBackgroundPermissionManufacturer,
      @NonNull TextView textViewBackgroundPermissionDoc,
      @NonNull TextView textViewBackgroundPermissionSystem,
      @NonNull FitSystemWindowsToolBar toolbarBackgroundFragmentPermission) {
    this.rootView = rootView;
    this.cardViewFragmentBackgroundPermissionDoc = cardViewFragmentBackgroundPermissionDoc;
    this.spinnerBackgroundPermissionManufacturer = spinnerBackgroundPermissionManufacturer;
    this.textViewBackgroundPermissionDoc = textViewBackgroundPermissionDoc;
    this.textViewBackgroundPermissionSystem = textViewBackgroundPermissionSystem;
    this.toolbarBackgroundFragmentPermission = toolbarBackgroundFragmentPermission;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBackgroundPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root is inflated without parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBackgroundPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // while still returning the layout root itself, which bind needs.
    View root = inflater.inflate(R.layout.fragment_background_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBackgroundPermissionBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so it holds the id of the view being searched when a break
    // leaves the block.
    int id;
    // Breaking out of this labeled block skips the return and lands on the error path below; the
    // order of lookups decides which missing view is reported if several are absent.
    missingId: {
      id = R.id.cardView_fragment_background_permission_doc;
      MaterialCardView cardViewFragmentBackgroundPermissionDoc = ViewBindings.findChildViewById(rootView, id);
      if (cardViewFragmentBackgroundPermissionDoc == null) {
        break missingId;
      }

      id = R.id.spinner_background_permission_manufacturer;
      Spinner spinnerBackgroundPermissionManufacturer = ViewBindings.findChildViewById(rootView, id);
      if (spinnerBackgroundPermissionManufacturer == null) {
        break missingId;
      }

      id = R.id.textView_background_permission_doc;
      TextView textViewBackgroundPermissionDoc = ViewBindings.findChildViewById(rootView, id);
      if (textViewBackgroundPermissionDoc == null) {
        break missingId;
      }

      id = R.id.textView_background_permission_system;
      TextView textViewBackgroundPermissionSystem = ViewBindings.findChildViewById(rootView, id);
      if (textViewBackgroundPermissionSystem == null) {
        break missingId;
      }

      id = R.id.toolbar_background_fragment_permission;
      // The lookup result is assigned without an explicit cast, so a view with this id but of
      // another type fails here with ClassCastException.
      FitSystemWindowsToolBar toolbarBackgroundFragmentPermission = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackgroundFragmentPermission == null) {
        break missingId;
      }

      // Casting rootView requires the layout root to be a ConstraintLayout.
      return new FragmentBackgroundPermissionBinding((ConstraintLayout) rootView,
          cardViewFragmentBackgroundPermissionDoc, spinnerBackgroundPermissionManufacturer,
          textViewBackgroundPermissionDoc, textViewBackgroundPermissionSystem,
          toolbarBackgroundFragmentPermission);
    }
    // getResourceName turns the stored id into package:type/entry form, for example ending in
    // id/toolbar_background_fragment_permission when the toolbar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
