package mh.awesome.melody.ext.internal.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import mh.awesome.melody.ext.ui.adapter.VH

/**
 * 视图适配器的底层实现
 */
interface Behavior<T, B : ViewBinding> {
    /**
     * 对应的底层实现适配器
     */
    val adapter: RecyclerView.Adapter<*>

    /**
     * 获取条目数据
     * @param position 条目位置
     */
    fun getItem(position: Int): T?

    /**
     * 绑定具体视图到已经创建的ViewHolder中
     */
    fun onBindViewHolder(holder: VH<B>, position: Int)

    /**
     * 创建ViewHolder
     */
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH<B>

    /**
     * 回收ViewHolder时善后
     */
    fun onViewRecycled(holder: VH<B>)
}
