/*
 * Filters a raw list, converts the survivors off the main thread, and submits the result to a
 * RecyclerView ListAdapter supplied by the subclass. Subclasses provide adapter, filter and
 * convertData.
 */
package mh.awesome.melody.ext.ui.adapter

import android.annotation.SuppressLint
import androidx.recyclerview.widget.ListAdapter
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mh.awesome.melody.ext.internal.ui.adapter.DataConvertAdapter

/**
 * 列表处理接口
 * 1. 过滤数据
 * 2. 转换数据
 *
 */

abstract class AbstractConvertListAdapter<F, T, B : ViewBinding> : DataConvertAdapter<List<F>, List<T>>, DataFilter<F> {

    abstract val adapter: ListAdapter<T, VH<B>>

    override suspend fun submitOriginalData(data: List<F>) {
        // Each element must pass filter before convertData runs on it, and input order is kept. An
        // empty input submits an empty list.
        val new = withContext(Dispatchers.Default) { ArrayList<T>().apply { data.filter(this@AbstractConvertListAdapter::filter).forEach { add(this@AbstractConvertListAdapter.convertData(it)) } } }
        submitConvertedData(new)
    }

    abstract suspend fun convertData(from: F): T

    override suspend fun submitConvertedData(data: List<T>) {
        adapter.submitList(data)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun notifyDataSetChanged() {
        // Forces a full rebind of the current list without diffing.
        adapter.notifyDataSetChanged()
    }

}
