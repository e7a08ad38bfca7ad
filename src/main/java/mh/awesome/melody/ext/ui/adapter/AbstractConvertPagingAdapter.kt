/*
 * Feeds a paged stream of source items to a list as display items. submitOriginalData drops items
 * rejected by filter and runs convertData on the rest. It then passes the result to the
 * PagingDataAdapter returned by getAdapter, which also receives notifyDataSetChanged calls.
 */
package mh.awesome.melody.ext.ui.adapter

import android.annotation.SuppressLint
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.paging.filter
import androidx.paging.map
import androidx.viewbinding.ViewBinding
import mh.awesome.melody.ext.internal.ui.adapter.DataConvertAdapter

abstract class AbstractConvertPagingAdapter<F : Any, T : Any, B : ViewBinding> : DataConvertAdapter<PagingData<F>, PagingData<T>>, DataFilter<F> {
    
    override suspend fun submitConvertedData(data: PagingData<T>) {
        getAdapter().submitData(data)
    }
    
    override suspend fun submitOriginalData(data: PagingData<F>) {
        // Filtering runs before mapping, so convertData is never called for a rejected item.
        submitConvertedData(data.filter { filter(it) }.map { convertData(it) })
    }
    
    abstract suspend fun convertData(from: F): T
    abstract fun getAdapter(): PagingDataAdapter<T, VH<B>>
    
    @SuppressLint("NotifyDataSetChanged")
    override fun notifyDataSetChanged() {
        getAdapter().notifyDataSetChanged()
    }
}
