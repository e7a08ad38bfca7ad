/*
 * Binds the fragment_splash layout, a ConstraintLayout root with one required AppCompatImageView.
 * inflate builds the tree unattached, adds it to the parent on request and calls bind, which finds
 * the image by ID and throws if it is absent.
 */
package com.dordevo.auto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dordevo.auto.R;

public final class FragmentSplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

@NonNull
public final AppCompatImageView ivIcon;

private FragmentSplashBinding(@NonNull ConstraintLayout rootView,
@NonNull AppCompatImageView ivIcon) {this.rootView=rootView;this.ivIcon=ivIcon;}

@Override
@NonNull
public ConstraintLayout getRoot(){return rootView;}

@NonNull
public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater){return inflate(inflater,null,false);}

@NonNull
public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup parent,boolean attachToParent){
    View root=inflater.inflate(R.layout.fragment_splash,parent,false);
        if(attachToParent){parent.addView(root);}
        return bind(root);
        }

@NonNull
public static FragmentSplashBinding bind(@NonNull View rootView){
        // With one required child a plain if is enough, so the labeled block used by the
        // multi-view bindings is not needed.
        int id = R.id.iv_icon;
                AppCompatImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
          if(ivIcon==null){
        // The message carries the full resource name of iv_icon, read from the root's Resources.
        String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));}
            // Casting fails if the root is not a ConstraintLayout.
            return new FragmentSplashBinding((ConstraintLayout)rootView,ivIcon);}
}
