/*
 * Typed view holder for the upgrade_progress_dialog layout, with direct fields for its body
 * container, two message text views and a linear progress indicator under a FrameLayout root.
 * Callers either inflate the layout through an inflate overload or pass an existing view to bind.
 * Both paths end in bind, which looks up every child once and fails at once if any is absent.
 */
package mh.awesome.upgrade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import mh.awesome.upgrade.R;

public final class UpgradeProgressDialogBinding implements ViewBinding {
    @NonNull
    public final LinearLayoutCompat body;
    @NonNull
    public final TextView messageEnd;
    @NonNull
    public final TextView messageStart;
    @NonNull
    public final LinearProgressIndicator progress;
    @NonNull
    private final FrameLayout rootView;

    private UpgradeProgressDialogBinding(@NonNull FrameLayout rootView2, @NonNull LinearLayoutCompat body2, @NonNull TextView messageEnd2, @NonNull TextView messageStart2, @NonNull LinearProgressIndicator progress2) {
        this.rootView = rootView2;
        this.body = body2;
        this.messageEnd = messageEnd2;
        this.messageStart = messageStart2;
        this.progress = progress2;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static UpgradeProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the layout's root layout parameters have no parent to be resolved
        // against, and the view is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UpgradeProgressDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches here; when attachToParent is true the root is added afterwards,
        // so parent must then be non-null.
        View root = inflater.inflate(R.layout.upgrade_progress_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UpgradeProgressDialogBinding bind(@NonNull View rootView2) {
        // id is reassigned before each lookup, in the order body, message_end, message_start,
        // progress. When a lookup returns null, the exception then names the first missing view.
        int id = R.id.body;
        LinearLayoutCompat body2 = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView2, id);
        if (body2 != null) {
            id = R.id.message_end;
            TextView messageEnd2 = (TextView) ViewBindings.findChildViewById(rootView2, id);
            if (messageEnd2 != null) {
                id = R.id.message_start;
                TextView messageStart2 = (TextView) ViewBindings.findChildViewById(rootView2, id);
                if (messageStart2 != null) {
                    id = R.id.progress;
                    LinearProgressIndicator progress2 = (LinearProgressIndicator) ViewBindings.findChildViewById(rootView2, id);
                    if (progress2 != null) {
                        // The root is cast to FrameLayout, so a layout whose root is another view
                        // type throws ClassCastException here.
                        return new UpgradeProgressDialogBinding((FrameLayout) rootView2, body2, messageEnd2, messageStart2, progress2);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(id)));
    }
}
