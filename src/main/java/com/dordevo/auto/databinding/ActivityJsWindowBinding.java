/*
 * Binds the activity_js_window layout, a RelativeLayout root holding a FragmentContainerView and a
 * JsWindowToolbar. inflate builds the tree unattached, adds it to the parent only when asked, and
 * calls bind. bind finds both children by ID before building the object, so getRoot and the two
 * public fields give callers typed access without further lookups.
 */
package com.dordevo.auto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dordevo.auto.R;
import com.dordevo.auto.runtime.module.ui.window.JsWindowToolbar;

public final class ActivityJsWindowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

@NonNull
public final FragmentContainerView activityJsWindowRoot;

@NonNull
public final JsWindowToolbar activityJsWindowToolbar;

private ActivityJsWindowBinding(@NonNull RelativeLayout rootView,
@NonNull FragmentContainerView activityJsWindowRoot,
@NonNull JsWindowToolbar activityJsWindowToolbar) {this.rootView=rootView;this.activityJsWindowRoot=activityJsWindowRoot;this.activityJsWindowToolbar=activityJsWindowToolbar;}

@Override
@NonNull
public RelativeLayout getRoot(){return rootView;}

@NonNull
public static ActivityJsWindowBinding inflate(@NonNull LayoutInflater inflater){return inflate(inflater,null,false);}

@NonNull
public static ActivityJsWindowBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup parent,boolean attachToParent){
    View root=inflater.inflate(R.layout.activity_js_window,parent,false);
        if(attachToParent){parent.addView(root);}
        return bind(root);
        }

@NonNull
public static ActivityJsWindowBinding bind(@NonNull View rootView){
          // Looks up each required child in turn; the first missing one is reported by its ID.
            int id;
            // A failed lookup breaks out of this labeled block with id still holding the missing
            // view's ID; only a full pass reaches the return inside it.
            missingId:{
                id = R.id.activity_js_window_root;
                FragmentContainerView activityJsWindowRoot = ViewBindings.findChildViewById(rootView, id);
          if(activityJsWindowRoot==null){break missingId;}

                id = R.id.activity_js_window_toolbar;
                JsWindowToolbar activityJsWindowToolbar = ViewBindings.findChildViewById(rootView, id);
          if(activityJsWindowToolbar==null){break missingId;}

            // The root cast throws ClassCastException if the layout's root is not a
            // RelativeLayout.
            return new ActivityJsWindowBinding((RelativeLayout)rootView,activityJsWindowRoot
              ,activityJsWindowToolbar);}

            // getResourceName turns the numeric ID into its full resource name for the message.
            String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));}
}
