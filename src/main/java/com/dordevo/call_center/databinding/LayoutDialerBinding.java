/*
 * Holds typed references to every view of layout_dialer: TextViews for the keys 0 to 9, asterisk,
 * hashtag and plus, their RelativeLayout holders, and letter labels for some digits. A binding
 * comes from inflate, which inflates R.layout.layout_dialer, optionally attaches it to a parent,
 * and passes the root to bind. It can also come from calling bind directly on an existing view
 * tree, as the dialog binding does for its included keypad. bind looks up each required child by
 * id in a fixed order and stops at the first absent one, so a returned binding never holds a null
 * field. The root must be a ConstraintLayout, and it is exposed both by getRoot and as
 * dialerHolder.
 */
package com.dordevo.call_center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ysz.cmi.enterprise.R;

public final class LayoutDialerBinding implements ViewBinding {
  /**
   * The root passed to bind, narrowed to ConstraintLayout there; dialerHolder refers to this same
   * object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each key from 0 through 9, plus asterisk and hashtag, gets a TextView and a RelativeLayout
   * holder field.
   */
  @NonNull
  public final TextView dialer0;

  @NonNull
  public final RelativeLayout dialer0Holder;

  @NonNull
  public final TextView dialer1;

  @NonNull
  public final RelativeLayout dialer1Holder;

  @NonNull
  public final TextView dialer2;

  @NonNull
  public final RelativeLayout dialer2Holder;

  /**
   * Letter labels exist only for digits 2 through 9; keys 0, 1, asterisk and hashtag have no
   * letters field.
   */
  @NonNull
  public final TextView dialer2Letters;

  @NonNull
  public final TextView dialer3;

  @NonNull
  public final RelativeLayout dialer3Holder;

  @NonNull
  public final TextView dialer3Letters;

  @NonNull
  public final TextView dialer4;

  @NonNull
  public final RelativeLayout dialer4Holder;

  @NonNull
  public final TextView dialer4Letters;

  @NonNull
  public final TextView dialer5;

  @NonNull
  public final RelativeLayout dialer5Holder;

  @NonNull
  public final TextView dialer5Letters;

  @NonNull
  public final TextView dialer6;

  @NonNull
  public final RelativeLayout dialer6Holder;

  @NonNull
  public final TextView dialer6Letters;

  @NonNull
  public final TextView dialer7;

  @NonNull
  public final RelativeLayout dialer7Holder;

  @NonNull
  public final TextView dialer7Letters;

  @NonNull
  public final TextView dialer8;

  @NonNull
  public final RelativeLayout dialer8Holder;

  @NonNull
  public final TextView dialer8Letters;

  @NonNull
  public final TextView dialer9;

  @NonNull
  public final RelativeLayout dialer9Holder;

  @NonNull
  public final TextView dialer9Letters;

  @NonNull
  public final TextView dialerAsterisk;

  @NonNull
  public final RelativeLayout dialerAsteriskHolder;

  @NonNull
  public final TextView dialerHashtag;

  @NonNull
  public final RelativeLayout dialerHashtagHolder;

  /**
   * Not found by a child lookup: bind stores the root view itself here, so this field and
   * getRoot() return one object.
   */
  @NonNull
  public final ConstraintLayout dialerHolder;

  /**
   * The plus key has only a TextView, with no holder or letters view.
   */
  @NonNull
  public final TextView dialerPlus;

  /**
   * Private so that instances come only from bind, after each view has been checked non-null; each
   * argument is stored unchanged in the field of the same name.
   */
  private LayoutDialerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView dialer0,
      @NonNull RelativeLayout dialer0Holder, @NonNull TextView dialer1,
      @NonNull RelativeLayout dialer1Holder, @NonNull TextView dialer2,
      @NonNull RelativeLayout dialer2Holder, @NonNull TextView dialer2Letters,
      @NonNull TextView dialer3, @NonNull RelativeLayout dialer3Holder,
      @NonNull TextView dialer3Letters, @NonNull TextView dialer4,
      @NonNull RelativeLayout dialer4Holder, @NonNull TextView dialer4Letters,
      @NonNull TextView dialer5, @NonNull RelativeLayout dialer5Holder,
      @NonNull TextView dialer5Letters, @NonNull TextView dialer6,
      @NonNull RelativeLayout dialer6Holder, @NonNull TextView dialer6Letters,
      @NonNull TextView dialer7, @NonNull RelativeLayout dialer7Holder,
      @NonNull TextView dialer7Letters, @NonNull TextView dialer8,
      @NonNull RelativeLayout dialer8Holder, @NonNull TextView dialer8Letters,
      @NonNull TextView dialer9, @NonNull RelativeLayout dialer9Holder,
      @NonNull TextView dialer9Letters, @NonNull TextView dialerAsterisk,
      @NonNull RelativeLayout dialerAsteriskHolder, @NonNull TextView dialerHashtag,
      @NonNull RelativeLayout dialerHashtagHolder, @NonNull ConstraintLayout dialerHolder,
      @NonNull TextView dialerPlus) {
    this.rootView = rootView;
    this.dialer0 = dialer0;
    this.dialer0Holder = dialer0Holder;
    this.dialer1 = dialer1;
    this.dialer1Holder = dialer1Holder;
    this.dialer2 = dialer2;
    this.dialer2Holder = dialer2Holder;
    this.dialer2Letters = dialer2Letters;
    this.dialer3 = dialer3;
    this.dialer3Holder = dialer3Holder;
    this.dialer3Letters = dialer3Letters;
    this.dialer4 = dialer4;
    this.dialer4Holder = dialer4Holder;
    this.dialer4Letters = dialer4Letters;
    this.dialer5 = dialer5;
    this.dialer5Holder = dialer5Holder;
    this.dialer5Letters = dialer5Letters;
    this.dialer6 = dialer6;
    this.dialer6Holder = dialer6Holder;
    this.dialer6Letters = dialer6Letters;
    this.dialer7 = dialer7;
    this.dialer7Holder = dialer7Holder;
    this.dialer7Letters = dialer7Letters;
    this.dialer8 = dialer8;
    this.dialer8Holder = dialer8Holder;
    this.dialer8Letters = dialer8Letters;
    this.dialer9 = dialer9;
    this.dialer9Holder = dialer9Holder;
    this.dialer9Letters = dialer9Letters;
    this.dialerAsterisk = dialerAsterisk;
    this.dialerAsteriskHolder = dialerAsteriskHolder;
    this.dialerHashtag = dialerHashtag;
    this.dialerHashtagHolder = dialerHashtagHolder;
    this.dialerHolder = dialerHolder;
    this.dialerPlus = dialerPlus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, while a non-null parent still lets it build
    // layout params for the root; attaching is then done by addView below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_dialer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Delegates to bind, so both inflate overloads get the same lookups and the same missing-view
    // error.
    return bind(root);
  }

  @NonNull
  public static LayoutDialerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the error below can name the missing view.
    int id;
    // A break skips the return, so the code after this block runs only when a lookup came back
    // null. Lookups run in this order, so when several views are absent only the first one is
    // reported. For example, if both dialer_3 and dialer_plus are missing, the break happens at
    // dialer_3, and the message names dialer_3.
    missingId: {
      id = R.id.dialer_0;
      TextView dialer0 = ViewBindings.findChildViewById(rootView, id);
      if (dialer0 == null) {
        break missingId;
      }

      id = R.id.dialer_0_holder;
      RelativeLayout dialer0Holder = ViewBindings.findChildViewById(rootView, id);
      if (dialer0Holder == null) {
        break missingId;
      }

      id = R.id.dialer_1;
      TextView dialer1 = ViewBindings.findChildViewById(rootView, id);
      if (dialer1 == null) {
        break missingId;
      }

      id = R.id.dialer_1_holder;
      RelativeLayout dialer1Holder = ViewBindings.findChildViewById(rootView, id);
      if (dialer1Holder == null) {
        break missingId;
      }

      id = R.id.dialer_2;
      TextView dialer2 = ViewBindings.findChildViewById(rootView, id);
      if (dialer2 == null) {
        break missingId;
      }

      id = R.id.dialer_2_holder;
      RelativeLayout dialer2Holder = ViewBindings.findChildViewById(rootView, id);
      if (dialer2Holder == null) {
        break missingId;
      }

      id = R.id.dialer_2_letters;
      TextView dialer2Letters = ViewBindings.findChildViewById(rootView, id);
      if (dialer2Letters == null) {
        break missingId;
      }

      id = R.id.dialer_3;
      TextView dialer3 = ViewBindings.findChildViewById(rootView, id);
      if (dialer3 == null) {
        break missingId;
      }

      id = R.id.dialer_3_holder;
      RelativeLayout dialer3Holder = ViewBindings.findChildViewById(rootView, id);
      if (dialer3Holder == null) {
        break missingId;
      }

      id = R.id.dialer_3_letters;
      TextView dialer3Letters = ViewBindings.findChildViewById(rootView, id);
      if (dialer3Letters == null) {
        break missingId;
      }

      id = R.id.dialer_4;
      TextView dialer4 = ViewBindings.findChildViewById(rootView, id);
      if (dialer4 == null) {
        break missingId;
      }

      id = R.id.dialer_4_holder;
      RelativeLayout dialer4Holder = ViewBindings.findChildViewById(rootView, id);
      if (dialer4Holder == null) {
        break missingId;
      }

      id = R.id.dialer_4_letters;
      TextView dialer4Letters = ViewBindings.findChildViewById(rootView, id);
      if (dialer4Letters == null) {
        break missingId;
      }

      id = R.id.dialer_5;
      TextView dialer5 = ViewBindings.findChildViewById(rootView, id);
      if (dialer5 == null) {
        break missingId;
      }

      id = R.id.dialer_5_holder;
      RelativeLayout dialer5Holder = ViewBindings.findChildViewById(rootView, id);
      if (dialer5Holder == null) {
        break missingId;
      }

      id = R.id.dialer_5_letters;
      TextView dialer5Letters = ViewBindings.findChildViewById(rootView, id);
      if (dialer5Letters == null) {
        break missingId;
      }

      id = R.id.dialer_6;
      TextView dialer6 = ViewBindings.findChildViewById(rootView, id);
      if (dialer6 == null) {
        break missingId;
      }

      id = R.id.dialer_6_holder;
      RelativeLayout dialer6Holder = ViewBindings.findChildViewById(rootView, id);
      if (dialer6Holder == null) {
        break missingId;
      }

      id = R.id.dialer_6_letters;
      TextView dialer6Letters = ViewBindings.findChildViewById(rootView, id);
      if (dialer6Letters == null) {
        break missingId;
      }

      id = R.id.dialer_7;
      TextView dialer7 = ViewBindings.findChildViewById(rootView, id);
      if (dialer7 == null) {
        break missingId;
      }

      id = R.id.dialer_7_holder;
      RelativeLayout dialer7Holder = ViewBindings.findChildViewById(rootView, id);
      if (dialer7Holder == null) {
        break missingId;
      }

      id = R.id.dialer_7_letters;
      TextView dialer7Letters = ViewBindings.findChildViewById(rootView, id);
      if (dialer7Letters == null) {
        break missingId;
      }

      id = R.id.dialer_8;
      TextView dialer8 = ViewBindings.findChildViewById(rootView, id);
      if (dialer8 == null) {
        break missingId;
      }

      id = R.id.dialer_8_holder;
      RelativeLayout dialer8Holder = ViewBindings.findChildViewById(rootView, id);
      if (dialer8Holder == null) {
        break missingId;
      }

      id = R.id.dialer_8_letters;
      TextView dialer8Letters = ViewBindings.findChildViewById(rootView, id);
      if (dialer8Letters == null) {
        break missingId;
      }

      id = R.id.dialer_9;
      TextView dialer9 = ViewBindings.findChildViewById(rootView, id);
      if (dialer9 == null) {
        break missingId;
      }

      id = R.id.dialer_9_holder;
      RelativeLayout dialer9Holder = ViewBindings.findChildViewById(rootView, id);
      if (dialer9Holder == null) {
        break missingId;
      }

      id = R.id.dialer_9_letters;
      TextView dialer9Letters = ViewBindings.findChildViewById(rootView, id);
      if (dialer9Letters == null) {
        break missingId;
      }

      id = R.id.dialer_asterisk;
      TextView dialerAsterisk = ViewBindings.findChildViewById(rootView, id);
      if (dialerAsterisk == null) {
        break missingId;
      }

      id = R.id.dialer_asterisk_holder;
      RelativeLayout dialerAsteriskHolder = ViewBindings.findChildViewById(rootView, id);
      if (dialerAsteriskHolder == null) {
        break missingId;
      }

      id = R.id.dialer_hashtag;
      TextView dialerHashtag = ViewBindings.findChildViewById(rootView, id);
      if (dialerHashtag == null) {
        break missingId;
      }

      id = R.id.dialer_hashtag_holder;
      RelativeLayout dialerHashtagHolder = ViewBindings.findChildViewById(rootView, id);
      if (dialerHashtagHolder == null) {
        break missingId;
      }

      // No lookup and no change to id here: the root itself is cast, so dialerHolder and the
      // binding's root are the same view.
      ConstraintLayout dialerHolder = (ConstraintLayout) rootView;

      id = R.id.dialer_plus;
      TextView dialerPlus = ViewBindings.findChildViewById(rootView, id);
      if (dialerPlus == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded, so every argument is non-null, matching the
      // @NonNull fields.
      return new LayoutDialerBinding((ConstraintLayout) rootView, dialer0, dialer0Holder, dialer1,
          dialer1Holder, dialer2, dialer2Holder, dialer2Letters, dialer3, dialer3Holder,
          dialer3Letters, dialer4, dialer4Holder, dialer4Letters, dialer5, dialer5Holder,
          dialer5Letters, dialer6, dialer6Holder, dialer6Letters, dialer7, dialer7Holder,
          dialer7Letters, dialer8, dialer8Holder, dialer8Letters, dialer9, dialer9Holder,
          dialer9Letters, dialerAsterisk, dialerAsteriskHolder, dialerHashtag, dialerHashtagHolder,
          dialerHolder, dialerPlus);
    }
    // Reached only through a break, with id holding the value assigned just before the failed
    // lookup. getResourceName turns that integer into the full package:type/entry name so the
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, as the sibling bind methods do,
    // instead of returning a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
