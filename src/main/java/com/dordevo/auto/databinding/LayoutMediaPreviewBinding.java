/*
 * Binds the media preview layout, a FrameLayout holding three preview widgets: a subsampling view
 * for long images, a zoomable PhotoView for normal images and an auto-orientation video player.
 * bind requires all three to be present in the inflated tree, and both inflate overloads route
 * through it.
 */
package com.dordevo.auto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jzvd.custom.jzvd.JzvdStdAutoOrientation;

import com.dordevo.auto.R;
import com.luck.picture.lib.photoview.PhotoView;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public final class LayoutMediaPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SubsamplingScaleImageView imageViewPreviewLongImage;

  @NonNull
  public final PhotoView imageViewPreviewNormalImage;

  @NonNull
  public final JzvdStdAutoOrientation videoViewPreview;

  private LayoutMediaPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull SubsamplingScaleImageView imageViewPreviewLongImage,
      @NonNull PhotoView imageViewPreviewNormalImage,
      @NonNull JzvdStdAutoOrientation videoViewPreview) {
    this.rootView = rootView;
    this.imageViewPreviewLongImage = imageViewPreviewLongImage;
    this.imageViewPreviewNormalImage = imageViewPreviewNormalImage;
    this.videoViewPreview = videoViewPreview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMediaPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMediaPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; when attachToParent is true the root is added
    // below with layout params built from parent, so parent must then be non-null.
    View root = inflater.inflate(R.layout.layout_media_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMediaPreviewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    // Lookups run in field order: long image, normal image, video. A layout lacking only the video
    // view breaks out with id still set to videoView_preview, after both image lookups succeeded.
    missingId: {
      id = R.id.imageView_preview_long_image;
      SubsamplingScaleImageView imageViewPreviewLongImage = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPreviewLongImage == null) {
        break missingId;
      }

      id = R.id.imageView_preview_normal_image;
      PhotoView imageViewPreviewNormalImage = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPreviewNormalImage == null) {
        break missingId;
      }

      id = R.id.videoView_preview;
      // findChildViewById is generic, so the result is assigned straight to the player type; a
      // view with this id but a different class would fail with ClassCastException here instead of
      // taking the missing-view path.
      JzvdStdAutoOrientation videoViewPreview = ViewBindings.findChildViewById(rootView, id);
      if (videoViewPreview == null) {
        break missingId;
      }

      return new LayoutMediaPreviewBinding((FrameLayout) rootView, imageViewPreviewLongImage,
          imageViewPreviewNormalImage, videoViewPreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
