/*
 * Gathers recent script logs and the melody logs into fresh folders in the app's external cache,
 * then uploads them with the user's database files and the log2 directory through the client's log
 * uploader. While it runs, the view model's loading and progress LiveData show the state, and
 * UploadLogLambda receives the two cache folders and the view model as the upload callback. The
 * result goes to onFinished on the main dispatcher of the given scope.
 */
package app.scan

import android.os.Build
import app.AppController
import app.auth.CallCenterClient
import app.callcenter.ui.FileTaskLambda
import app.calllog.CallLogLoader
import app.calllog.CallLogRepository
import com.dordevo.auto.util.Paths
import com.dordevo.call_center.database.user.UserDatabase
import com.dordevo.call_center.utils.LogDirectories
import java.io.File
import kotlin.io.OnErrorAction
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ScriptLogUploader(
    private val viewModel: ScanViewModel,
    private val userRepository: CallCenterClient,
    private val onFinished: (Boolean, String?) -> Unit,
) {
    suspend fun run(scope: CoroutineScope) {
        // postValue can be called from any thread, so run need not start on the main thread.
        viewModel.loadingState.postValue(true)
        viewModel.progressState.postValue(0)
        
        // 收集日志文件
        withContext(Dispatchers.IO) {
            // The call log is loaded on the IO dispatcher before any files are collected.
            CallLogLoader(CallLogRepository()).load()
        }
        
        // 复制脚本日志和 melody 日志到缓存目录
        val scriptLogDuration = TimeUnit.HOURS.toMillis(168)
        // 168 hours is 604,800,000 ms; this window and the current time are what FileAgeFilter
        // receives for each script's log folder.
        val scriptLogLimit = System.currentTimeMillis()
        
        // Files come from each <script>/log subfolder, are sorted by MODIFIED_ORDER, and only the
        // last 300 in that order are kept.
        val scriptLogsList = File(Paths.Files.User.scriptBasePath()).listFiles { file -> file.isDirectory }?.flatMap { subDir ->
            File(subDir, "log").listFiles(FileAgeFilter(scriptLogLimit, scriptLogDuration))?.toList().orEmpty()
        }?.sortedWith { a, b -> FileTaskLambda.MODIFIED_ORDER(a, b) as Int }?.takeLast(300).orEmpty()
        
        // 按脚本目录名分组，取不到目录名的文件跳过
        val scriptLogGroups = LinkedHashMap<String, MutableList<File>>()
        for (file in scriptLogsList) {
            // For base/<script>/log/x.txt the grandparent folder gives the group name "<script>".
            val name = file.parentFile?.parentFile?.name ?: continue
            scriptLogGroups.getOrPut(name) { ArrayList() }.add(file)
        }
        
        val application = AppController.application
        // If externalCacheDir is null, the app's usual external cache path is built from the
        // package name.
        val cacheDir = application.externalCacheDir?.absolutePath ?: "/storage/emulated/0/Android/data/${AppController.application.packageName}/cache"
        
        // 复制脚本日志
        val scriptLogDir = File(File(cacheDir), "scriptLog").apply {
            // Clearing old copies keeps earlier runs' logs out of the upload; copyTo does not
            // overwrite, so a leftover file would fail and be skipped.
            deleteRecursively()
        }
        scriptLogGroups.forEach { (key, files) ->
            files.forEach { file ->
                runCatching {
                    // copyTo creates the missing script folders; any failed copy is swallowed by
                    // runCatching, so one bad file does not stop the rest.
                    file.copyTo(File(File(scriptLogDir, key), file.name))
                }
            }
        }
        
        // 复制 melody 日志
        val melodyLogDir = File(File(cacheDir), "melodyLog").apply {
            deleteRecursively()
        }
        // The ERROR_SKIPPER result decides, for each file that fails, whether the recursive copy
        // goes on.
        LogDirectories.melodyLogFile.copyRecursively(melodyLogDir, onError = { file, e -> FileTaskLambda.ERROR_SKIPPER(file, e) as OnErrorAction })
        
        // 获取用户信息
        val userInfo = CallCenterClient.loginUserInfo.userInfo
        
        // 收集待上传文件
        val databaseFiles = mutableListOf<File>().apply {
            // The current user's database files are sent together with the three log folders.
            addAll(UserDatabase.databaseFiles(userInfo.userId))
            add(LogDirectories.log2Dir)
            add(melodyLogDir)
            add(scriptLogDir)
        }
        
        // 上传日志
        val uploadResult = userRepository.logUploader.upload(
            files = databaseFiles,
            stateCallback = UploadLogLambda(scriptLogDir, melodyLogDir, viewModel),
            uploadName = "log_${userInfo.merchantId}_${userInfo.userId}_${userInfo.name}_${System.currentTimeMillis()}",
            title = buildString {
                // For merchant 7, user 42 and name N, the title reads "CMI日志_7_42(N)".
                append("CMI日志_${userInfo.merchantId}_${userInfo.userId}")
                append("(${userInfo.name})")
            },
            desc = """公司ID:${userInfo.merchantId}<br/>
                员工名称/ID:${userInfo.name}/${userInfo.userId}<br/>
                手机型号:${Build.MANUFACTURER}/${Build.MODEL}<br/>
                Android版本:${Build.VERSION.RELEASE}<br/>
                应用版本/版本号:2.1.2/20120<br/>
        """.trimIndent()
        )
        
        // Loading is cleared after the upload returns, whether it succeeded or failed.
        viewModel.loadingState.postValue(false)
        scope.launch(Dispatchers.Main) {
            // The callback runs on the main dispatcher so it can touch the UI; a failure passes
            // its error message, and a success passes errorMsgOrEmpty's value.
            onFinished(uploadResult.isSuccess, uploadResult.errorMsgOrEmpty)
        }
    }
}
