/*
 * Binds a permission list item: a status image plus title and summary text views under a
 * ConstraintLayout root. inflate hands the new root to bind, which resolves the three views by id
 * and either builds the holder or throws for the first missing one.
 */
package mh.awesome.ui.permission.databinding;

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

import mh.awesome.ui.permission.R;

public final class LayoutItemPermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageLayoutPermissionStatus;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  private LayoutItemPermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageLayoutPermissionStatus, @NonNull TextView summary,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.imageLayoutPermissionStatus = imageLayoutPermissionStatus;
    this.summary = summary;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so bind receives the item root; addView attaches it only
    // when asked.
    View root = inflater.inflate(R.layout.layout_item_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemPermissionBinding bind(@NonNull View rootView) {
    // Remembers the last id searched so the exception below names the missing view.
    int id;
    missingId: {
      id = R.id.image_layout_permission_status;
      ImageView imageLayoutPermissionStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageLayoutPermissionStatus == null) {
        break missingId;
      }

      // summary and title use the platform's android.R.id ids rather than this module's R, so the
      // layout must declare them with those ids.
      id = android.R.id.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = android.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new LayoutItemPermissionBinding((ConstraintLayout) rootView,
          imageLayoutPermissionStatus, summary, title);
    }
    // For a platform id the resource name resolves under the android package, for example
    // android:id/title when the title view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
