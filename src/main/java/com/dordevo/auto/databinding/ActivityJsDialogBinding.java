/*
 * Wraps the inflated activity_js_dialog layout as a ViewBinding whose root view is itself a
 * LinearLayout. The inflate overloads build the view, optionally attach it, and pass it to bind,
 * which does no child lookup and exposes the root twice.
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

public final class ActivityJsDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

@NonNull
public final LinearLayout activityJsDialogRoot;

private ActivityJsDialogBinding(@NonNull LinearLayout rootView,
@NonNull LinearLayout activityJsDialogRoot) {this.rootView=rootView;this.activityJsDialogRoot=activityJsDialogRoot;}

@Override
@NonNull
public LinearLayout getRoot(){return rootView;}

@NonNull
public static ActivityJsDialogBinding inflate(@NonNull LayoutInflater inflater){return inflate(inflater,null,false);}

@NonNull
public static ActivityJsDialogBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup parent,boolean attachToParent){
    // Inflating with attachToRoot false makes the call return the layout root rather than the
    // parent, which is what bind needs.
    View root=inflater.inflate(R.layout.activity_js_dialog,parent,false);
        // A null parent with attachToParent true throws here.
        if(attachToParent){parent.addView(root);}
        return bind(root);
        }

@NonNull
public static ActivityJsDialogBinding bind(@NonNull View rootView){
        if(rootView==null){throw new NullPointerException("rootView");}

        LinearLayout activityJsDialogRoot=(LinearLayout)rootView;

        return new ActivityJsDialogBinding((LinearLayout)rootView,activityJsDialogRoot);
        }
        }
