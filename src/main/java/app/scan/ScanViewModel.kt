/*
 * Exposes the main screen's status rows as StateFlows built from the call-center connection, the
 * network checker, the call log store and the task runner. Each flow starts from a fixed default
 * and keeps its upstream alive for five seconds after the last collector leaves. The view model
 * also holds cached paged logs and the LiveData pair that ScriptLogUploader sets while an upload
 * runs. Two suspend functions handle scanned codes: bindScanResult decrypts, type-checks and
 * converts the code, then binds it and queries its status through LoginRepository, with toasts for
 * every outcome; decodeJcCode checks "JC:" prefixes around a decryption step and returns what is
 * left.
 */
package app.scan

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.api.auth.LoginRepository
import app.auth.CallCenterClient
import calllog.CallLogStore
import com.dordevo.call_center.data.QrCodeResult
import com.dordevo.call_center.data.ScanCallbackInfo
import com.dordevo.call_center.utils.AsyncTaskRunner
import com.ysz.cmi.enterprise.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.withContext
import app.startup.UiUtils
import mh.awesome.environmentcheck.EnvironmentChecker
import mh.awesome.environmentcheck.checker.NetworkChecker
import mh.awesome.log.LsLog
import mh.awesome.util.GsonUtil
import mh.awesome.util.MResult
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import app.startup.StatusFlowMapper

class ScanViewModel : AppViewModel() {

    /**
     * Every connection state is turned into a title state; until the first one arrives, collectors
     * see an empty MainPageTitleState.
     */
    val userInfoState = CallCenterClient.connectionState.map {
        it.collectAsUserInfoState()
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), MainPageTitleState())

    /** The same flow under the names the main screen's binding (a Java field) and collectors read. */
    @JvmField
    val loginUserState = userInfoState
    val state get() = userInfoState

    @JvmField
    /** The network row's text, "网络状态：…" as StatusFlowMapper stage 11 words it. */
    val networkStatus: StateFlow<String> = flow<Any?> {
        EnvironmentChecker.get(NetworkChecker::class.java).stateflow.collect(StatusFlowMapper(this, 11))
    }.map { it as String }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "网络状态：未连接")

    /**
     * A null log entry or a null status both fall back to the idle text, so the row never shows
     * "null".
     */
    val idleStatus = CallLogStore.callLogFlow.map {
        it?.cmiCallStatus ?: "空闲中"
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "空闲中")

    /** The call status row's text. */
    @JvmField
    val callState = idleStatus.map { "通话状态：$it" }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "通话状态：空闲中")

     /**
      * Null task states become DEFAULT_TASK_STATE, so null is seen only before the first upstream
      * value; distinctUntilChanged stops equal states from re-emitting.
      */
     val deviceStatus = AsyncTaskRunner.taskState
         .map { it ?: AsyncTaskRunner.DEFAULT_TASK_STATE }
         .distinctUntilChanged()
         .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * 使用 Paging 3 的分页数据Flow
     */
    val pagedLogs = Pager(
        config = PagingConfig(
            pageSize = 30,
            enablePlaceholders = true,
            maxSize = 300,
        ), // 每页 30 条，最多展示300条数据
        pagingSourceFactory = UserLogSource::pagingSource,
    ).flow.cachedIn(viewModelScope) // 使用 cachedIn 缓存数据避免重复查询

    /**
     * 上传日志的按钮进度
     */
     val loadingState = MutableLiveData(false)
     /**
      * Holds the upload progress, reset to 0 at the start of each upload.
      */
     val progressState = MutableLiveData(0)

     val loadingLive get() = loadingState
     val progressLive get() = progressState

    /**
     * 扫码后的绑定流程
     */
     suspend fun bindScanResult(string: String) {
        // 扫码后发起请求，然后根据成功/失败进行提示
        val qrResult = QrCodeResult.decrypt(string)
        // A string that fails to decrypt stops here with the invalid-result toast.
        if (qrResult == null) {
            UiUtils.showToast(UiUtils.getAppString(R.string.toast_scan_result_invalid))
            return
        }
        // Only TYPE_BIND goes on to binding. TYPE_LOGIN asks the user to log out first, and any
        // other type is rejected.
        when (qrResult.first) {
            QrCodeResult.TYPE_LOGIN -> {
                UiUtils.showToast(UiUtils.getAppString(R.string.toast_scan_result_login_after_logout))
                return
            }
            QrCodeResult.TYPE_BIND -> {
                // go on...
            }
            else -> {
                UiUtils.showToast(UiUtils.getAppString(R.string.toast_scan_result_invalid))
                return
            }
        }
        // The string is decrypted again and its type looked up in TYPE_MAP; a type with no mapped
        // class, or a failed conversion, is only logged and ends the function without a toast.
        val qrCodeResult = QrCodeResult.decrypt(string)?.let {
            val response = QrCodeResult.TYPE_MAP[it.first]
            if (response == null) {
                LsLog.w("二维码解析失败，不支持的类型->${it.first}")
                null
            } else {
                try {
                    // The payload goes through a JSON round trip to turn the generic decrypted
                    // data into the mapped class; a null payload is serialised as an empty string.
                    QrCodeResult(it.first, GsonUtil.from(GsonUtil.toJson(it.second ?: ""), response) as ScanCallbackInfo)
                } catch (e: Exception) {
                    LsLog.w("二维码解析失败，数据转换失败->${e.localizedMessage}")
                    null
                }
            }
        } ?: return
        LsLog.i("扫码内容->$qrCodeResult，回调接口绑定信息")
        // A missing payload, or one with a null or empty key, shows the empty-bind-info toast.
        val bindInfo = qrCodeResult.data?.key
        if (bindInfo.isNullOrEmpty()) {
            UiUtils.showToast(UiUtils.getAppString(R.string.toast_scan_result_bindInfo_empty))
            return
        }
        // The code is bound, then its status read; on failure the repository's error message is
        // shown as the toast.
        val m = LoginRepository.bindQrCode(bindInfo).let { if (it.isSuccess) LoginRepository.queryStatus(bindInfo) else it }
        if (m.isSuccess) {
            UiUtils.showToast(UiUtils.getAppString(R.string.toast_scan_result_bindInfo_success))
        } else {
            UiUtils.showToast(m.errorMsgOrEmpty)
        }
    }

    /**
     * 解析金桥二维码
     */
     suspend fun decodeJcCode(str: String): MResult<String> {
        if (!str.startsWith("JC:")) {
            return MResult.Failure("金桥二维码格式错误(密文)")
        }
        // Decryption runs on the Default dispatcher, keeping CPU work off the caller's thread; a
        // null result means decryption failed.
        val string = withContext(Dispatchers.Default) {
            DecryptLambda(str.removePrefix("JC:")).invoke()
        }
        if (string == null) {
            return MResult.Failure("解密金桥二维码异常")
        }
        // The decrypted text must start with "JC:" again, so the prefix is checked on both the
        // ciphertext and the plaintext.
        if (!string.startsWith("JC:")) {
            return MResult.Failure("金桥二维码格式错误(明文)")
        }
        // The head is the text between "JC:" and the next colon; with no colon left, the format
        // error is returned.
        val headLib = string.removePrefix("JC:").let {
            val endIndex = it.indexOf(":")
            if (endIndex < 0) return MResult.Failure("金桥二维码格式错误(明文)")
            it.substring(0, endIndex)
        }
        // Only the first "head:" is removed, so later colons stay, e.g. "JC:A:B:C" gives head "A"
        // and address "B:C".
        val address = string.removePrefix("JC:").removePrefix("$headLib:")
        return MResult.Success(address)
    }
}
