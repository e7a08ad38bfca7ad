/*
 * Backs a RecyclerView of share-panel buttons built from two lists of button configs, with the
 * fixed entries shown first and the custom ones after them. Each setter replaces one list outright
 * and redraws the whole list. Binding maps an adapter position onto the right list, loads the icon
 * with Glide and connects the click to that config's own callback.
 */
package com.dordevo.auto.util.ui

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.net.toUri
import androidx.recyclerview.widget.RecyclerView

import com.dordevo.auto.databinding.LayoutSharePanelItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl

/**
 * scriptId is sent as a request header when an icon is fetched over HTTP.
 */
class SharePanelAdapter(
  private val scriptId: String,
) : RecyclerView.Adapter<SharePanelAdapter.ViewHolder>() {

  internal val constConfigs = mutableListOf<AdapterButtonConfig>()
  private val customConfigs = mutableListOf<AdapterButtonConfig>()

  /**
   * Fixed entries come before custom ones, so replacing them shifts every custom position; that is
   * why the whole data set is redrawn.
   */
  fun setConstConfigs(configs: List<AdapterButtonConfig>) {
    constConfigs.clear()
    constConfigs.addAll(configs)
    notifyDataSetChanged()
  }

  fun setCustomConfigs(configs: List<AdapterButtonConfig>) {
    customConfigs.clear()
    customConfigs.addAll(configs)
    notifyDataSetChanged()
  }

  class ViewHolder(val binding: LayoutSharePanelItemBinding) : RecyclerView.ViewHolder(binding.root)

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    return ViewHolder(LayoutSharePanelItemBinding.inflate(LayoutInflater.from(parent.context)))
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    holder.binding.run {
      // Positions below constConfigs.size read from constConfigs and the rest from customConfigs,
      // offset by that size; with 3 fixed entries, position 4 shows customConfigs[1].
      val sharePanelButtonConfig = if (position in 0..<constConfigs.size) {
        constConfigs[position]
      } else {
        customConfigs[position - constConfigs.size]
      }
      //图标可以是资源 id、网络地址（请求时附带 ScriptId 请求头）或其他 uri
      Glide.with(imageViewLayoutSharePanelItem).load(
        when {
          // A purely numeric string is loaded as a resource id.
          sharePanelButtonConfig.iconUri.toIntOrNull() != null -> {
            sharePanelButtonConfig.iconUri.toInt()
          }

          // The prefix test matches both http and https schemes.
          sharePanelButtonConfig.iconUri.toUri()?.scheme.orEmpty().startsWith("http") -> {
            GlideUrl(sharePanelButtonConfig.iconUri) {
              mapOf("ScriptId" to scriptId)
            }
          }

          else -> {
            sharePanelButtonConfig.iconUri.toUri()
          }
        }
      ).into(imageViewLayoutSharePanelItem)
      textViewLayoutSharePanelItem.text = sharePanelButtonConfig.text
      linearLayoutLayoutPanelItem.setOnClickListener {
        // The callback receives the config it belongs to, so one lambda can serve several buttons.
        sharePanelButtonConfig.onClickListener(sharePanelButtonConfig)
      }
    }
  }

  override fun getItemCount(): Int {
    return constConfigs.size + customConfigs.size
  }

  /**
   * Describes one button: its label, its icon source string and its click callback.
   */
  data class AdapterButtonConfig(
    val text: String,
    val iconUri: String,
    val onClickListener: (adapterButtonConfig: AdapterButtonConfig) -> Unit,
  )
}
