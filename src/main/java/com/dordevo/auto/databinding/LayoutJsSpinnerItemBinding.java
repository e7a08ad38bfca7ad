/*
 * Binds the layout_js_spinner_item layout, which is a single CheckedTextView. inflate builds it
 * unattached, adds it to the parent on request and calls bind, which casts the view and exposes it
 * as both getRoot and text1.
 */
package com.dordevo.auto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dordevo.auto.R;

public final class LayoutJsSpinnerItemBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

/**
 * Same object as rootView, because bind assigns the cast root to both fields.
 */
@NonNull
public final CheckedTextView text1;

private LayoutJsSpinnerItemBinding(@NonNull CheckedTextView rootView,
@NonNull CheckedTextView text1) {this.rootView=rootView;this.text1=text1;}

@Override
@NonNull
public CheckedTextView getRoot(){return rootView;}

@NonNull
public static LayoutJsSpinnerItemBinding inflate(@NonNull LayoutInflater inflater){return inflate(inflater,null,false);}

@NonNull
public static LayoutJsSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup parent,boolean attachToParent){
    // attachToRoot false makes the return value the CheckedTextView itself rather than the parent.
    View root=inflater.inflate(R.layout.layout_js_spinner_item,parent,false);
        if(attachToParent){parent.addView(root);}
        return bind(root);
        }

@NonNull
public static LayoutJsSpinnerItemBinding bind(@NonNull View rootView){
        if(rootView==null){throw new NullPointerException("rootView");}

        // Throws ClassCastException if the view is not a CheckedTextView.
        CheckedTextView text1=(CheckedTextView)rootView;

        return new LayoutJsSpinnerItemBinding((CheckedTextView)rootView,text1);
        }
        }
