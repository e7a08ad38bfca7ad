package app.filestore

import android.net.Uri
import android.os.Environment
import mh.awesome.util.FileUtil

/**
 * 文件存储记录的数据模型
 *
 * 当前文件拥有的标识:
 * id: Long                                             ==> 文件的唯一标识ID
 * displayName: String                                  ==> 文件名称
 * relativePath: String                                 ==> 文件的相对路径
 * ownerPackageName: String?                            ==> 所属应用包名, 可能为空
 * contentUri: Uri                                      ==> 文件的内容 Uri
 * isPending: Boolean                                   ==> 文件是否处于待定状态
 * ***/
data class FileStoreModel(
    val id: Long,
    val displayName: String,
    val relativePath: String,
    val ownerPackageName: String?,
    val contentUri: Uri,
    val isPending: Boolean) {
    /** 以外部存储根目录、相对路径和文件名组成路径片段 */
    init {
        // Order matters: storage root, then relativePath, then displayName. This runs on every
        // construction, including copy().
        val measureArray = arrayOf(Environment.getExternalStorageDirectory().absolutePath, relativePath, displayName)
        // The returned value is dropped, so no field of this model depends on this call.
        FileUtil.composeFilePath(*measureArray)
    }
}
