/*
 * Packs three two-argument callbacks into one function class, chosen by kind: an upload-result
 * handler that shows a toast, a comparator of files by last-modified time, and a file-walk error
 * handler that returns SKIP. The companion object keeps one shared instance for each kind.
 */
package app.callcenter.ui

import app.startup.UiUtils
import java.io.File
import kotlin.io.OnErrorAction

class FileTaskLambda(
    private val kind: Int
) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> { // 上传文件
            // The casts throw ClassCastException if the caller passes other types.
            val success = p1 as Boolean // 是否上传成功
            val message = p2 as String  // 服务器返回信息
            UiUtils.showToast(if (success) "上传成功" else message)
        }
        1 -> { // 按最后修改时间排序
            val first  = p1 as File
            val second = p2 as File
            first.lastModified().compareTo(second.lastModified())
        }
        else -> { // 遍历文件出错时跳过
            OnErrorAction.SKIP
        }
    }

    companion object {
        val UPLOAD_CALLBACK = FileTaskLambda(0) // 上传文件
        val MODIFIED_ORDER  = FileTaskLambda(1) // 按最后修改时间排序
        val ERROR_SKIPPER   = FileTaskLambda(2) // 遍历文件出错时跳过
    }
}
