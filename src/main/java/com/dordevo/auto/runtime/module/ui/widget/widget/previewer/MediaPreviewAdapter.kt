/*
 * Shows local media items one per ViewPager page, each as a normal Glide image, a zoomable long
 * image or a Jzvd video player. instantiateItem takes the cached view for a position or inflates a
 * new one, then binds it to the item at that position in dataList. destroyItem detaches the view
 * and drops it from the cache only once the cache is large. setData replaces the list, and
 * getItemPosition makes the pager rebuild its pages on each change.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.previewer

import android.graphics.PointF
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.viewpager.widget.PagerAdapter
import cn.jzvd.Jzvd
import cn.jzvd.custom.media.JZMediaExo
import com.dordevo.auto.R
import com.dordevo.auto.databinding.LayoutMediaPreviewBinding
import com.dordevo.auto.util.getRealUri
import com.bumptech.glide.Glide
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

class MediaPreviewAdapter : PagerAdapter() {

    private val dataList = mutableListOf<LocalMedia>()

    /**
     * Page views keyed by position, kept after removal so a returning page reuses its view.
     */
    private val cacheView = SparseArray<View>()

    private fun bindView(binding: LayoutMediaPreviewBinding, data: LocalMedia) {
        // Any scheme starting with "http", so https too, makes binding throw.
        if (data.getRealUri().scheme?.startsWith("http") == true) {
            throw IllegalAccessError("${binding::class.java.simpleName}不支持加载网络媒体资源")
        }
        // For example, 1080x3240 gives 3.0 and uses the long-image view, while 1080x3000 gives
        // about 2.78 and uses Glide. With width 0 and height above 0 the float division gives
        // Infinity, so the long-image view is used.
        if (PictureMimeType.isHasImage(data.mimeType)) {
            // Images at least three times taller than wide go to the scalable long-image view
            val isLongImage =
                data.height.toFloat() / data.width >= 3
            binding.imageViewPreviewNormalImage.isVisible = !isLongImage
            binding.imageViewPreviewLongImage.isVisible = isLongImage
            // Views are reused from the cache, so each branch must reset every child's visibility.
            binding.videoViewPreview.isVisible = false
            val uri = data.getRealUri()
            if (!isLongImage) {
                Glide.with(binding.imageViewPreviewNormalImage)
                    .load(uri)
                    .into(binding.imageViewPreviewNormalImage)
            } else {
                binding.imageViewPreviewLongImage.run {
                    setQuickScaleEnabled(true)
                    setZoomEnabled(true)
                    setDoubleTapZoomDuration(100)
                    setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                    setDoubleTapZoomDuration(100)
                    setImage(
                        ImageSource.uri(uri),
                        ImageViewState(0F, PointF(0f, 0f), 0)
                    )
                }
            }
        } else {
            binding.imageViewPreviewNormalImage.isVisible = false
            binding.imageViewPreviewLongImage.isVisible = false
            if (PictureMimeType.isHasVideo(data.mimeType)) {
                binding.videoViewPreview.isVisible = true
                // Set up with an empty title, normal screen mode and the ExoPlayer-backed engine.
                binding.videoViewPreview.setUp(
                    data.getRealUri().toString(),
                    "",
                    Jzvd.SCREEN_NORMAL,
                    JZMediaExo::class.java
                )
            } else {
                binding.videoViewPreview.isVisible = false
            }
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView((obj as View))
        // A destroyed page keeps its cached view until the cache holds more than 20 entries.
        if (cacheView.size() > 20) {
            cacheView.remove(position)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var view = cacheView[position]
        if (null == view) {
            view =
                LayoutInflater.from(container.context).inflate(
                    R.layout.layout_media_preview,
                    container,
                    false
                )
        }
        // A reused view is stored again under the same key, which changes nothing.
        cacheView.put(position, view)
        container.addView(view)
        // The binding wraps the existing view and is rebound on every instantiation, so reused
        // views show the item now at that position.
        val viewBinding = LayoutMediaPreviewBinding.bind(view)
        bindView(viewBinding, dataList[position])
        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    fun setData(mediaInfoList: List<LocalMedia>) {
        dataList.clear()
        dataList.addAll(mediaInfoList)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return dataList.size
    }

    val dataSize: Int
        get() = dataList.size

    override fun getItemPosition(`object`: Any): Int {
        // Every page is destroyed and rebuilt after notifyDataSetChanged, so pages match the new
        // list.
        return POSITION_NONE
    }
}
