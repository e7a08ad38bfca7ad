/*
 * Binds the layout_js_dialog_single_select layout: a ConstraintLayout root with a ListView and a
 * title TextView. Unlike the multiple-select binding, it has no positive TextView. inflate builds
 * the tree unattached, adds it to the parent on request and calls bind, which finds both children
 * by ID and throws naming the first missing one.
 */
package com.dordevo.auto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dordevo.auto.R;

public final class LayoutJsDialogSingleSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

@NonNull
public final ListView listViewLayoutDialogSingleSelect;

@NonNull
public final TextView textViewLayoutDialogSingleTitle;

private LayoutJsDialogSingleSelectBinding(@NonNull ConstraintLayout rootView,
@NonNull ListView listViewLayoutDialogSingleSelect,
@NonNull TextView textViewLayoutDialogSingleTitle) {this.rootView=rootView;this.listViewLayoutDialogSingleSelect=listViewLayoutDialogSingleSelect;this.textViewLayoutDialogSingleTitle=textViewLayoutDialogSingleTitle;}

@Override
@NonNull
public ConstraintLayout getRoot(){return rootView;}

@NonNull
public static LayoutJsDialogSingleSelectBinding inflate(@NonNull LayoutInflater inflater){return inflate(inflater,null,false);}

@NonNull
public static LayoutJsDialogSingleSelectBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup parent,boolean attachToParent){
    // attachToRoot false makes inflate return the layout root, which bind casts.
    View root=inflater.inflate(R.layout.layout_js_dialog_single_select,parent,false);
        // parent must be non-null when attachToParent is true.
        if(attachToParent){parent.addView(root);}
        return bind(root);
        }

@NonNull
public static LayoutJsDialogSingleSelectBinding bind(@NonNull View rootView){
          // Looks up each required child in turn; the first missing one is reported by its ID.
            int id;
            // The ListView is searched first, so if both views are missing the message names
            // listView_layout_dialog_single_select. If only the title is missing, id has already
            // moved on to the title's ID when the break happens.
            missingId:{
                id = R.id.listView_layout_dialog_single_select;
                ListView listViewLayoutDialogSingleSelect = ViewBindings.findChildViewById(rootView, id);
          if(listViewLayoutDialogSingleSelect==null){break missingId;}

                id = R.id.textView_layout_dialog_single_title;
                TextView textViewLayoutDialogSingleTitle = ViewBindings.findChildViewById(rootView, id);
          if(textViewLayoutDialogSingleTitle==null){break missingId;}

            return new LayoutJsDialogSingleSelectBinding((ConstraintLayout)rootView,listViewLayoutDialogSingleSelect
              ,textViewLayoutDialogSingleTitle);}

            // Reached only through a break; getResourceName gives the full name of the missing ID.
            String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));}
}
