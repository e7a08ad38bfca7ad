/*
 * Packs eight behaviours into one function object and picks one by the integer type. Each branch
 * casts target and the argument to the types that branch expects, so a mismatched pairing throws
 * ClassCastException. The branches hide a loading view, open the QR scanner from the login screen,
 * toggle the sidebar upload progress, apply status bar settings, test an account's type, register
 * a bridge callback, log a verbose line, and decide whether a download host may join the active
 * downloads.
 */
package app.startup

import android.accounts.Account
import android.content.pm.ActivityInfo
import android.widget.TextView
import androidx.core.view.isVisible
import app.accounts.AccountsQueryImpl
import app.bridge.BridgeCallback
import app.bridge.BridgeServiceInterface
import app.callcenter.ui.LoginScanCallback
import app.download.HighPriority
import cn.bertsir.zbar.QrConfig
import cn.bertsir.zbar.QrManager
import com.dordevo.call_center.databinding.LayoutSidebarBinding
import com.dordevo.call_center.fragment.LoginFragment
import com.ysz.cmi.enterprise.R as AppR
import download.DownloadDispatcher
import download.DownloadHost
import kotlin.jvm.internal.Lambda
import mh.awesome.log.ILogPrinter
import mh.awesome.melody.ext.R
import ui.BaseFragment

class CallbackDispatcher(
    @JvmField val target: Any,
    @JvmField val type: Int
) : Lambda<Any>(1), (Any?) -> Any {
    /**
     * Type 4 and the default branch return a Boolean; the other branches return whatever their
     * final call yields.
     */
    override fun invoke(v: Any?): Any = when (type) {
        // The throwable may be null and is never read; every call hides the loading view.
        0 -> (v as Throwable?).let { (target as LoadingViewModel).hideLoading() }
        1 -> (v as TextView).let {
            (target as LoginFragment).let { fragment ->
                BaseFragment.hideKeyboardDelayed(fragment)
                QrManager.getInstance().init(
                    buildQrConfig(fragment)
                ).startScan(fragment.requireActivity(), LoginScanCallback(fragment))
            }
        }

        2 -> (v as Boolean).let {
            (target as LayoutSidebarBinding).progressLayoutSideBarUploadLogProgress.isVisible =
                it
        }

        // The second value may be any Number and is truncated by toInt before use.
        3 -> (v as Pair<Boolean, Number>).let {
            (target as BaseFragment<*>).applyStatusBar(it.first, it.second.toInt())
        }

        // Returns true only when the account's type is absent from accountTypes.
        4 -> (v as Account).let { !(target as AccountsQueryImpl).accountTypes.contains(it.type) }
        5 -> (v as BridgeServiceInterface).registerCallback(target as BridgeCallback)
        6 -> (v as String).let {
            (target as ILogPrinter).v("EntBridge", it)
        }

        // 判断该主机是否还能加入活跃下载
        else -> (v as DownloadHost)
            .let { newHost ->
                (target as DownloadDispatcher).let {
                    // There are two limits: the total number of active hosts must stay below
                    // HighPriority's limit, and the number of active hosts ranked at or below the
                    // new host's priority must stay below that priority's limit. With a global
                    // limit of 4, 3 active hosts, a priority limit of 2 and two qualifying hosts,
                    // the second test gives 2 < 2, so the host is refused.
                    val nextPriority = newHost.maxPriority
                    val limits = it.downloader.parallelismLimit
                    val globalActiveLimit = limits.limitFor(HighPriority)
                    // The && short-circuits, so the per-priority count is skipped once the global
                    // limit is reached.
                    it.activeHosts.size < globalActiveLimit &&
                            limits.limitFor(nextPriority).let { actLimit ->
                                it.activeHosts.count { dh ->
                                    dh.maxPriority.rank <= nextPriority.rank
                                } < actLimit
                            }
                }
            }
    }

    /**
     * fragment.resources throws if the fragment is not attached to a context; the colors are
     * resolved without a theme.
     */
    private fun buildQrConfig(fragment: LoginFragment): QrConfig = QrConfig.Builder()
        // 标题设置
        .setShowTitle(true)
        .setTitleBackgroudColor(
            fragment.resources.getColor(
                R.color.transparent,
                null
            )
        ) // 标题背景颜色
        .setTitleText(fragment.resources.getString(AppR.string.fragment_login_scan)) // 设置标题
        .setTitleTextColor(
            fragment.resources.getColor(
                R.color.white,
                null
            )
        ) // 设置标题字体颜色
        // 扫描线与边角
        .setShowDes(false) // 是否显示扫描二维码下面的文字
        .setShowLight(true) // 显示手电筒按钮
        .setShowAlbum(true) // 显示相册按钮
        .setNeedCrop(false) // 从相册选择二维码之后再次截取二维码
        .setCornerColor(
            fragment.resources.getColor(
                R.color.colorPrimary,
                null
            )
        ) // 设置扫描框颜色
        .setLineColor(
            fragment.resources.getColor(
                R.color.colorPrimary,
                null
            )
        ) // 设置扫描线颜色
        .setLineSpeed(2000) // 扫描线速度
        // 识别与解析
        .setScanType(1) // 设置扫码类型
        .setScanViewType(1) // 扫描框的样式
        .setPlaySound(true) // 是否扫描成功后的「音效」
        .setIsOnlyCenter(true) // 是否只识别扫描框中的条码
        .setShowZoom(true) // 缩放功能
        .setAutoZoom(false) // 感应主动缩放
        .setFingerZoom(false) // 双指手动缩放
        .setDoubleEngine(false) // 是否开启双引擎识别
        .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) // 设置屏幕模式（横屏、竖屏）
        .setOpenAlbumText(
            fragment.resources.getString(AppR.string.toast_scan_select_image_title)
        ) // 设置打开相册文字
        .setLooperScan(false) // 是否连续扫描二维码
        .setScanLineStyle(1) // 扫描线风格
        .setAutoLight(false) // 自动打开闪光灯
        // 震动反馈
        .setShowVibrator(true)
        .create()
}
