/*
 * Binds the layout_gesture_painter layout, whose only view is a GestureDrawView at the root.
 * inflate builds it unattached, adds it to the parent on request and passes it to bind, which
 * casts the root and stores it as both rootView and gestureDrawView.
 */
package com.dordevo.auto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dordevo.auto.R;
import com.dordevo.auto.util.ui.GestureDrawView;

public final class LayoutGesturePainterBinding implements ViewBinding {
  @NonNull
  private final GestureDrawView rootView;

@NonNull
public final GestureDrawView gestureDrawView;

private LayoutGesturePainterBinding(@NonNull GestureDrawView rootView,
@NonNull GestureDrawView gestureDrawView) {this.rootView=rootView;this.gestureDrawView=gestureDrawView;}

@Override
@NonNull
public GestureDrawView getRoot(){return rootView;}

@NonNull
public static LayoutGesturePainterBinding inflate(@NonNull LayoutInflater inflater){return inflate(inflater,null,false);}

@NonNull
public static LayoutGesturePainterBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup parent,boolean attachToParent){
    View root=inflater.inflate(R.layout.layout_gesture_painter,parent,false);
        if(attachToParent){parent.addView(root);}
        return bind(root);
        }

@NonNull
public static LayoutGesturePainterBinding bind(@NonNull View rootView){
        // This check is explicit because the @NonNull annotation does not stop a null argument at
        // run time.
        if(rootView==null){throw new NullPointerException("rootView");}

        // Throws ClassCastException if the view passed in is not a GestureDrawView.
        GestureDrawView gestureDrawView=(GestureDrawView)rootView;

        return new LayoutGesturePainterBinding((GestureDrawView)rootView,gestureDrawView);
        }
        }
