/*
 * Shows a list of strings as rows from a caller-chosen layout, putting each item's text into the
 * TextView with id tvId.
 */
package com.dordevo.auto.runtime.module.ui.dialog.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

/**
 * 最简单得的数组绑定适配器
 */
open class CommonArrayAdapter(
    context: Context,
    @LayoutRes val resourceId: Int,
    @IdRes val tvId: Int
    ) : ArrayAdapter<String>(context,resourceId,tvId) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused as is, so only its text changes; otherwise a new row is
        // inflated without attaching it to the parent.
        val v = convertView ?: LayoutInflater.from(context).inflate(resourceId, parent, false)
        // Throws if the layout has no TextView with id tvId.
        v.findViewById<TextView>(tvId)!!.text = getItem(position)
        return v
    }

}
