/*
 * Wraps the permission fragment's layout in typed fields: a ConstraintLayout root holding a
 * container FrameLayout, a title hint text view and a FitSystemWindowsToolBar. inflate creates the
 * tree and passes its root to bind. bind checks the three children in order and either constructs
 * the binding or throws, naming the first absent id.
 */
package mh.awesome.ui.permission.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mh.awesome.ui.permission.R;
import mh.awesome.ui.permission.util.FitSystemWindowsToolBar;

public final class FragmentPermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameLayoutPermissionContainer;

  @NonNull
  public final TextView textViewFragmentPermissionTitleHint;

  @NonNull
  public final FitSystemWindowsToolBar toolbarFragmentPermission;

  private FragmentPermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout frameLayoutPermissionContainer,
      @NonNull TextView textViewFragmentPermissionTitleHint,
      @NonNull FitSystemWindowsToolBar toolbarFragmentPermission) {
    this.rootView = rootView;
    this.frameLayoutPermissionContainer = frameLayoutPermissionContainer;
    this.textViewFragmentPermissionTitleHint = textViewFragmentPermissionTitleHint;
    this.toolbarFragmentPermission = toolbarFragmentPermission;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the caller adds the root to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's own attach is always off so the returned view is the layout root; when
    // attaching is requested, addView does it afterwards.
    View root = inflater.inflate(R.layout.fragment_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPermissionBinding bind(@NonNull View rootView) {
    // Tracks the current lookup id so the error path can report which view was missing.
    int id;
    missingId: {
      id = R.id.frameLayout_permission_container;
      FrameLayout frameLayoutPermissionContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutPermissionContainer == null) {
        break missingId;
      }

      id = R.id.textView_fragment_permission_titleHint;
      TextView textViewFragmentPermissionTitleHint = ViewBindings.findChildViewById(rootView, id);
      if (textViewFragmentPermissionTitleHint == null) {
        break missingId;
      }

      id = R.id.toolbar_fragment_permission;
      FitSystemWindowsToolBar toolbarFragmentPermission = ViewBindings.findChildViewById(rootView, id);
      if (toolbarFragmentPermission == null) {
        break missingId;
      }

      // Reached only when all three views were found; the cast needs the root to be a
      // ConstraintLayout.
      return new FragmentPermissionBinding((ConstraintLayout) rootView,
          frameLayoutPermissionContainer, textViewFragmentPermissionTitleHint,
          toolbarFragmentPermission);
    }
    // If, say, the title hint is missing, this reads the name for
    // textView_fragment_permission_titleHint, and the exception message ends with it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
