/*
 * Binds the layout_js_floating layout, whose root view is itself a FrameLayout. inflate builds it
 * unattached, adds it to the parent on request and passes it to bind. bind casts the root and
 * stores it as both rootView and frameLayoutJsFloatingRoot, so no child lookup takes place.
 */
package com.dordevo.auto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dordevo.auto.R;

public final class LayoutJsFloatingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

@NonNull
public final FrameLayout frameLayoutJsFloatingRoot;

private LayoutJsFloatingBinding(@NonNull FrameLayout rootView,
@NonNull FrameLayout frameLayoutJsFloatingRoot) {this.rootView=rootView;this.frameLayoutJsFloatingRoot=frameLayoutJsFloatingRoot;}

@Override
@NonNull
public FrameLayout getRoot(){return rootView;}

@NonNull
public static LayoutJsFloatingBinding inflate(@NonNull LayoutInflater inflater){return inflate(inflater,null,false);}

@NonNull
public static LayoutJsFloatingBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup parent,boolean attachToParent){
    View root=inflater.inflate(R.layout.layout_js_floating,parent,false);
        if(attachToParent){parent.addView(root);}
        return bind(root);
        }

@NonNull
public static LayoutJsFloatingBinding bind(@NonNull View rootView){
        // This null check is explicit because the @NonNull annotation does not enforce anything at
        // run time.
        if(rootView==null){throw new NullPointerException("rootView");}

        // Throws ClassCastException for a root that is not a FrameLayout.
        FrameLayout frameLayoutJsFloatingRoot=(FrameLayout)rootView;

        return new LayoutJsFloatingBinding((FrameLayout)rootView,frameLayoutJsFloatingRoot);
        }
        }
