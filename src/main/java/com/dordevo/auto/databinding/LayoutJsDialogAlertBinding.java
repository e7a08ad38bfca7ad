/*
 * Binds the layout_js_dialog_alert layout: a ConstraintLayout root holding a NestedScrollView, a
 * content TextView, and title, positive, neutral and negative TextViews. inflate builds the tree
 * unattached, adds it to the parent on request and calls bind. bind looks up all six children by
 * ID in a fixed order and constructs the binding only when every one is found, so callers can use
 * each field without null checks.
 */
package com.dordevo.auto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dordevo.auto.R;

public final class LayoutJsDialogAlertBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

@NonNull
public final NestedScrollView nestedScrollViewLayoutDialogAlertContent;

@NonNull
public final TextView textViewLayoutDialogAlertContent;

@NonNull
public final TextView textViewLayoutDialogAlertNegative;

@NonNull
public final TextView textViewLayoutDialogAlertNeutral;

@NonNull
public final TextView textViewLayoutDialogAlertPositive;

@NonNull
public final TextView textViewLayoutDialogAlertTitle;

/**
 * Private, so instances come only from bind, which passes only non-null views.
 */
private LayoutJsDialogAlertBinding(@NonNull ConstraintLayout rootView,
@NonNull NestedScrollView nestedScrollViewLayoutDialogAlertContent,
@NonNull TextView textViewLayoutDialogAlertContent,
@NonNull TextView textViewLayoutDialogAlertNegative,
@NonNull TextView textViewLayoutDialogAlertNeutral,
@NonNull TextView textViewLayoutDialogAlertPositive,
@NonNull TextView textViewLayoutDialogAlertTitle) {this.rootView=rootView;this.nestedScrollViewLayoutDialogAlertContent=nestedScrollViewLayoutDialogAlertContent;this.textViewLayoutDialogAlertContent=textViewLayoutDialogAlertContent;this.textViewLayoutDialogAlertNegative=textViewLayoutDialogAlertNegative;this.textViewLayoutDialogAlertNeutral=textViewLayoutDialogAlertNeutral;this.textViewLayoutDialogAlertPositive=textViewLayoutDialogAlertPositive;this.textViewLayoutDialogAlertTitle=textViewLayoutDialogAlertTitle;}

/**
 * Returns the same ConstraintLayout that was passed to bind.
 */
@Override
@NonNull
public ConstraintLayout getRoot(){return rootView;}

/**
 * Inflating without a parent means the root is neither attached nor given layout params from a
 * parent.
 */
@NonNull
public static LayoutJsDialogAlertBinding inflate(@NonNull LayoutInflater inflater){return inflate(inflater,null,false);}

@NonNull
public static LayoutJsDialogAlertBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup parent,boolean attachToParent){
    // attachToRoot false makes inflate return the ConstraintLayout root itself, which bind then
    // casts.
    View root=inflater.inflate(R.layout.layout_js_dialog_alert,parent,false);
        // parent must be non-null when attachToParent is true.
        if(attachToParent){parent.addView(root);}
        return bind(root);
        }

@NonNull
public static LayoutJsDialogAlertBinding bind(@NonNull View rootView){
          // Looks up each required child in turn; the first missing one is reported by its ID.
            int id;
            // Each null result breaks out with id left on the view that was missing. For example,
            // if the neutral TextView is absent, the first three lookups pass and id stays at
            // textView_layout_dialog_alert_neutral. Positive and title are never searched, and
            // that neutral name appears in the exception.
            missingId:{
                id = R.id.nestedScrollView_layout_dialog_alert_content;
                NestedScrollView nestedScrollViewLayoutDialogAlertContent = ViewBindings.findChildViewById(rootView, id);
          if(nestedScrollViewLayoutDialogAlertContent==null){break missingId;}

                id = R.id.textView_layout_dialog_alert_content;
                TextView textViewLayoutDialogAlertContent = ViewBindings.findChildViewById(rootView, id);
          if(textViewLayoutDialogAlertContent==null){break missingId;}

                id = R.id.textView_layout_dialog_alert_negative;
                TextView textViewLayoutDialogAlertNegative = ViewBindings.findChildViewById(rootView, id);
          if(textViewLayoutDialogAlertNegative==null){break missingId;}

                id = R.id.textView_layout_dialog_alert_neutral;
                TextView textViewLayoutDialogAlertNeutral = ViewBindings.findChildViewById(rootView, id);
          if(textViewLayoutDialogAlertNeutral==null){break missingId;}

                id = R.id.textView_layout_dialog_alert_positive;
                TextView textViewLayoutDialogAlertPositive = ViewBindings.findChildViewById(rootView, id);
          if(textViewLayoutDialogAlertPositive==null){break missingId;}

                id = R.id.textView_layout_dialog_alert_title;
                TextView textViewLayoutDialogAlertTitle = ViewBindings.findChildViewById(rootView, id);
          if(textViewLayoutDialogAlertTitle==null){break missingId;}

            // Reached only when all six lookups succeed; the root cast fails if the root is not a
            // ConstraintLayout.
            return new LayoutJsDialogAlertBinding((ConstraintLayout)rootView,nestedScrollViewLayoutDialogAlertContent
              ,textViewLayoutDialogAlertContent,textViewLayoutDialogAlertNegative,textViewLayoutDialogAlertNeutral
              ,textViewLayoutDialogAlertPositive,textViewLayoutDialogAlertTitle);}

            // Only a break reaches this line, so id always names the first missing view.
            String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));}
}
