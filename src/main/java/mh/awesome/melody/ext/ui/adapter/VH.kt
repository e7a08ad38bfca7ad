/*
 * Wraps a view binding as a RecyclerView holder whose item view is the binding's root.
 */
package mh.awesome.melody.ext.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

data class VH<B : ViewBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root)
