/*
 * Binds the layout_js_system_dialog layout, whose root view is itself a LinearLayout. inflate
 * builds it unattached, adds it to the parent on request and calls bind. bind casts the root and
 * stores it as both rootView and linearLayoutJsSystemDialogContent without any child lookup.
 */
package com.dordevo.auto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dordevo.auto.R;

public final class LayoutJsSystemDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

/**
 * Same object as rootView, so views added to it go straight into the root.
 */
@NonNull
public final LinearLayout linearLayoutJsSystemDialogContent;

private LayoutJsSystemDialogBinding(@NonNull LinearLayout rootView,
@NonNull LinearLayout linearLayoutJsSystemDialogContent) {this.rootView=rootView;this.linearLayoutJsSystemDialogContent=linearLayoutJsSystemDialogContent;}

@Override
@NonNull
public LinearLayout getRoot(){return rootView;}

@NonNull
public static LayoutJsSystemDialogBinding inflate(@NonNull LayoutInflater inflater){return inflate(inflater,null,false);}

@NonNull
public static LayoutJsSystemDialogBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup parent,boolean attachToParent){
    View root=inflater.inflate(R.layout.layout_js_system_dialog,parent,false);
        if(attachToParent){parent.addView(root);}
        return bind(root);
        }

@NonNull
public static LayoutJsSystemDialogBinding bind(@NonNull View rootView){
        // This check is explicit because @NonNull does not stop a null argument at run time.
        if(rootView==null){throw new NullPointerException("rootView");}

        // The cast fails for a root that is not a LinearLayout.
        LinearLayout linearLayoutJsSystemDialogContent=(LinearLayout)rootView;

        return new LayoutJsSystemDialogBinding((LinearLayout)rootView,linearLayoutJsSystemDialogContent);
        }
        }
