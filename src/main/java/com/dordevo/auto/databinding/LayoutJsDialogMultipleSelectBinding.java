/*
 * Binds the layout_js_dialog_multiple_select layout: a ConstraintLayout root holding a ListView
 * and positive and title TextViews. inflate builds the tree unattached, adds it to the parent on
 * request and calls bind. bind finds the three children by ID in order and throws
 * NullPointerException naming the first missing one.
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

public final class LayoutJsDialogMultipleSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

@NonNull
public final ListView listViewLayoutDialogMultipleSelect;

@NonNull
public final TextView textViewLayoutDialogMultiplePositive;

@NonNull
public final TextView textViewLayoutDialogMultipleTitle;

/**
 * Private, so only bind creates instances, after every lookup has returned non-null.
 */
private LayoutJsDialogMultipleSelectBinding(@NonNull ConstraintLayout rootView,
@NonNull ListView listViewLayoutDialogMultipleSelect,
@NonNull TextView textViewLayoutDialogMultiplePositive,
@NonNull TextView textViewLayoutDialogMultipleTitle) {this.rootView=rootView;this.listViewLayoutDialogMultipleSelect=listViewLayoutDialogMultipleSelect;this.textViewLayoutDialogMultiplePositive=textViewLayoutDialogMultiplePositive;this.textViewLayoutDialogMultipleTitle=textViewLayoutDialogMultipleTitle;}

@Override
@NonNull
public ConstraintLayout getRoot(){return rootView;}

@NonNull
public static LayoutJsDialogMultipleSelectBinding inflate(@NonNull LayoutInflater inflater){return inflate(inflater,null,false);}

@NonNull
public static LayoutJsDialogMultipleSelectBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup parent,boolean attachToParent){
    // With attachToRoot false the returned view is the layout root, not the parent.
    View root=inflater.inflate(R.layout.layout_js_dialog_multiple_select,parent,false);
        // A null parent with attachToParent true throws here.
        if(attachToParent){parent.addView(root);}
        return bind(root);
        }

@NonNull
public static LayoutJsDialogMultipleSelectBinding bind(@NonNull View rootView){
          // Looks up each required child in turn; the first missing one is reported by its ID.
            int id;
            // A null lookup breaks out with id left on that view. If the positive TextView is
            // missing, the ListView is found first and id stays at
            // textView_layout_dialog_multiple_positive. The title is never looked up, and the
            // positive name reaches the message.
            missingId:{
                id = R.id.listView_layout_dialog_multiple_select;
                ListView listViewLayoutDialogMultipleSelect = ViewBindings.findChildViewById(rootView, id);
          if(listViewLayoutDialogMultipleSelect==null){break missingId;}

                id = R.id.textView_layout_dialog_multiple_positive;
                TextView textViewLayoutDialogMultiplePositive = ViewBindings.findChildViewById(rootView, id);
          if(textViewLayoutDialogMultiplePositive==null){break missingId;}

                id = R.id.textView_layout_dialog_multiple_title;
                TextView textViewLayoutDialogMultipleTitle = ViewBindings.findChildViewById(rootView, id);
          if(textViewLayoutDialogMultipleTitle==null){break missingId;}

            // Reached only after all three lookups succeed; casting fails if the root is not a
            // ConstraintLayout.
            return new LayoutJsDialogMultipleSelectBinding((ConstraintLayout)rootView,listViewLayoutDialogMultipleSelect
              ,textViewLayoutDialogMultiplePositive,textViewLayoutDialogMultipleTitle);}

            // Only a break reaches this point, so id is always set to a missing view.
            String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));}
}
