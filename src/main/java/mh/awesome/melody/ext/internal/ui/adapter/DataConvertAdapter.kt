package mh.awesome.melody.ext.internal.ui.adapter

/**
 * @param[From] 来源数据类型
 * @param[To] 转换数据类型
 */
interface DataConvertAdapter<in From, To> {
    /**
     * 提交来源数据
     */
    suspend fun submitOriginalData(data: From)

    /**
     * 提交已经转换好的数据
     */
    suspend fun submitConvertedData(data: To)

    /**
     * 刷新列表的所有item
     */
    fun notifyDataSetChanged()
}
