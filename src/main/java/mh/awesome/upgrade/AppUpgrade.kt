/*
 * Checks for newer versions of one or more apps against two JSON version lists, then either asks
 * the user through dialogs or downloads and installs straight away. init must run first: it sets
 * the shared paths and instance, and the constructor reads its cache file through those paths.
 * Version lists are fetched on the IO dispatcher and kept per URL for one minute. Each app's
 * newest entry is then kept or dropped by comparing it with the installed version code under one
 * of three strategies. downloadLock is taken with tryLock by cleanup and the silent entry points,
 * so a second caller fails at once, while install waits for it.
 */
package mh.awesome.upgrade

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import androidx.annotation.MainThread
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import mh.awesome.upgrade.databinding.UpgradeProgressDialogBinding
import mh.awesome.upgrade.net.lite.Networking
import mh.awesome.util.Encoder
import mh.awesome.util.GsonUtil
import mh.awesome.util.ReflectUtils

/**
 * Only init builds this class, and it passes the application context, so the instance can outlive
 * any activity.
 */
class AppUpgrade private constructor(
    internal val context: Context,
    private val versionUrl: String,
    private val betaVersionUrl: String,
    noticeRestrictionMillis: Long?,
    private val installer: AppInstaller,
    internal val defaultStateCallback: ((ProgressState) -> Unit)?
) {
    /**
     * A null value falls back to one day, for example 86,400,000 ms.
     */
    internal var noticeRestrictionMillis: Long = noticeRestrictionMillis ?: TimeUnit.DAYS.toMillis(1)
    /**
     * readCache reads through the companion's paths, so paths must be assigned before this object
     * is constructed, as init does.
     */
    internal var cache: Cache = readCache()

    internal val downloadLock = Mutex()

    /**
     * oldPath lives in the external files directory rather than under rootDir, so it keeps the
     * previous root across a change of rootPath.
     */
    class Paths(context: Context, rootDir: String) {
        val oldPath: File = File(context.getExternalFilesDir(null), "oldPath")
        val cacheFile: File = File(rootDir, "cache")
        val apkRootDir: String = File(rootDir, "apk").absolutePath
        // Maps a package name to its own folder, for example rootDir/apk/<package>.
        val apkDir: (info: String) -> String =
            { packageName -> File(apkRootDir, packageName).absolutePath }
        // Format pattern for a version code, so 42 gives "42.apk". clearObsoleteApkFilesLocked
        // parses this name back after removing ".apk".
        val apkFileName: String = "%d.apk"
    }

    data class Cache(
        var lastNoticeTime: Long = 0,
        var lastAppListInfoVersionCode: Long? = null
    )

    companion object {
        const val TAG = "AppUpgrade"
        const val STRATEGY_FORCE = 0
        const val STRATEGY_COMPAT = 1
        const val STRATEGY_NEWEST = 2

        @SuppressLint("StaticFieldLeak")
        lateinit var instance: AppUpgrade
        lateinit var paths: Paths

        /**
         * Synchronized so that two calls cannot interleave the path bookkeeping and the instance
         * swap.
         */
        @Synchronized
        @Throws(Exception::class)
        fun init(
            context: Context,
            versionUrl: String,
            betaVersionUrl: String,
            noticeRestrictionMillis: Long? = null,
            rootPath: String = "${context.externalCacheDir}/ApkUpgrade",
            appInstaller: AppInstaller = DefaultAppInstaller(context.applicationContext),
            stateCallback: ((ProgressState) -> Unit)? = null
        ) {
            // A custom root leaves the default root unused, so the default root is removed.
            if (rootPath != context.externalCacheDir.toString() + "/ApkUpgrade") {
                File(context.externalCacheDir.toString() + "/ApkUpgrade").deleteRecursively()
            }
            // The library's own authority value is rejected, so the host app must override this
            // string resource.
            if (context.getString(R.string.apk_file_authority) == "mh.awesome.upgrade.apkupgrade") {
                throw Exception("Must overwriting the attr: R.string.apk_file_authority")
            }

            File(rootPath).mkdirs()
            paths = Paths(context, rootPath)
            try {
                // On a first run the file is absent and readText throws; that case is ignored.
                val oldRootPath = paths.oldPath.readText()
                if (oldRootPath != rootPath) {
                    File(oldRootPath).deleteRecursively()
                }
            } catch (ignored: Exception) {
            }
            // Records the current root so that the next init can remove it if the root changes.
            paths.oldPath.writeText(rootPath)
            instance = AppUpgrade(
                context.applicationContext,
                versionUrl,
                betaVersionUrl,
                noticeRestrictionMillis,
                appInstaller,
                stateCallback
            )
        }

        /**
         * "立即更新" of the multi-choice dialog: downloads the checked apps, behind the cover dialog
         * when any of them must be upgraded.
         */
        @JvmStatic
        fun downloadCheckedInfos(
            appUpgradeInfoList: List<AppUpgradeInfo>,
            appUpgrade: AppUpgrade,
            activity: Activity,
            stateCallback: ((ProgressState) -> Unit)?,
            dialogInterface: DialogInterface,
            which: Int
        ) {
            // Keeps the entries whose list positions are checked. The dialog items were built in
            // list order, so with three apps and positions 0 and 2 checked, the first and third
            // infos remain.
            val newList = (dialogInterface as AlertDialog)
                .listView
                .let { list ->
                    appUpgradeInfoList.filterIndexed { index, _ ->
                        list.checkedItemPositions[index]
                    }
                }
            // The cover dialog is shown only when at least one checked app must be upgraded.
            appUpgrade.downloadBehindCover(activity, newList, newList.any { it.isForceUpgrade }, stateCallback)
        }

        /**
         * "立即更新" of the single-app dialog.
         */
        @JvmStatic
        fun downloadSingleInfo(
            appUpgradeInfoList: List<AppUpgradeInfo>,
            appUpgradeInfo: AppUpgradeInfo,
            appUpgrade: AppUpgrade,
            activity: Activity,
            stateCallback: ((ProgressState) -> Unit)?,
            dialogInterface: DialogInterface,
            which: Int
        ) {
            // Force is decided from the whole list, not only from the chosen app.
            val isForceUpgrade = appUpgradeInfoList.any { it.isForceUpgrade }
            appUpgrade.downloadBehindCover(activity, listOf(appUpgradeInfo), isForceUpgrade, stateCallback)
        }

        /**
         * "取消" of the single-app dialog.
         */
        @JvmStatic
        fun handleSingleInfoChoice(
            appUpgradeInfoList: List<AppUpgradeInfo>,
            appUpgradeInfo: AppUpgradeInfo,
            appUpgrade: AppUpgrade,
            activity: Activity,
            stateCallback: ((ProgressState) -> Unit)?,
            dialogInterface: DialogInterface,
            which: Int
        ) {
            // Offer the remaining apps once this one is skipped
            val newList = appUpgradeInfoList - appUpgradeInfo
            // When the skipped app was the last one, no further dialog is shown.
            if (newList.isNotEmpty()) {
                appUpgrade.prepare(activity, newList, stateCallback)
            }
        }
    }

    /** Downloads list; when force, behind the cover dialog, which then takes the progress. */
    private fun downloadBehindCover(
        activity: Activity,
        list: List<AppUpgradeInfo>,
        force: Boolean,
        stateCallback: ((ProgressState) -> Unit)?
    ) {
        // When force is set, the cover dialog's callback wraps stateCallback and is used in its
        // place.
        download(list, if (force) showCoverDialog(activity, list, stateCallback) else stateCallback)
    }

    /**
     * Compares the MD5 of the apk file with the expected fileMd5. A hashing failure becomes the
     * string "null". The file is deleted on any mismatch, so a later call finds nothing and
     * returns null.
     */
    internal fun AppUpgradeInfo.getUsableApk(): File? {
        val apk = apkFile()
        val expectedMd5 = fileMd5
        val fileMd5 = runCatching { Encoder.fileMd5(apk) }.getOrDefault("null")
        return if (expectedMd5 == fileMd5) {
            apk
        } else {
            apk.delete()
            null
        }
    }

    /**
     * Keyed by URL. Each value holds an expiry time in millis and the parsed result.
     */
    private val versionInfoCacheMap = ConcurrentHashMap<String, Pair<Long, Result<AppListInfo>>>()

    private fun getVersionInfo(url: String): Result<AppListInfo> {
        val cache = versionInfoCacheMap[url]
        // An entry is served only while its expiry is still in the future.
        if (cache != null && cache.first > System.currentTimeMillis()) {
            log("Version info from cache:\n$cache")
            return cache.second
        }
        // Runs the GET, reads the body as a string and parses it as AppListInfo. append and map
        // stop at the first failure.
        return Networking
            .get(url)
            .append { it.execForString() }
            .map { GsonUtil.gson.fromJson(it, AppListInfo::class.java) }
            .also {
                // Only successes are cached, with an expiry of now plus 60,000 ms, so a failed
                // fetch is retried on the next call.
                if (it.isSuccess) {
                    versionInfoCacheMap[url] = (System.currentTimeMillis() + 60 * 1000) to it
                }
                log("Version info from remote:\n$it")
            }
    }

    @MainThread
    internal fun prepare(
        activity: Activity,
        appUpgradeInfoList: List<AppUpgradeInfo>,
        stateCallback: ((ProgressState) -> Unit)?
    ) {
        // Uses the single-app dialog when there is exactly one entry or when the host app itself
        // is among several. Otherwise it falls through to the multi-choice list.
        val appUpgradeInfo =
            if (appUpgradeInfoList.size == 1) {
                appUpgradeInfoList[0]
            } else {
                appUpgradeInfoList.firstOrNull { it.applicationId == context.packageName }
            }
        if (appUpgradeInfo == null) {
            val items = appUpgradeInfoList
                .map {
                    // getUsableApk runs here on the main thread and may delete an apk whose MD5
                    // does not match.
                    val apkCacheFile = it.getUsableApk()

                    "${it.appName}(${
                        context.getVersionInfo(
                            it.applicationId
                        )?.second ?: "未知"
                    }->${it.versionName}) ${it.fileSize}" +
                            if (apkCacheFile == null) {
                                ""
                            } else {
                                "(已下载)"
                            }
                }
                .toTypedArray()
            MaterialAlertDialogBuilder(activity).run {
                setCancelable(false)
                setTitle("以下应用需更新")
                // Every item starts checked.
                setMultiChoiceItems(
                    items,
                    appUpgradeInfoList.indices.map { true }.toBooleanArray(),
                    null
                )
                val isForceUpgrade = appUpgradeInfoList.any { it.isForceUpgrade }
                // The dialog is not cancelable, so a forced upgrade leaves the user no way to
                // dismiss it.
                if (!isForceUpgrade) {
                    setNegativeButton("取消", null)
                }
                setPositiveButton(
                    "立即更新",
                    UpgradeClickListener(this@AppUpgrade, activity, appUpgradeInfoList, stateCallback)
                )
                val dialog = create()
                // Calling create on the dialog builds its views, so listView and its adapter exist
                // before the adapter is replaced.
                dialog.create()
                val listViewListener = dialog.listView.adapter
                val listView = dialog.listView
                // Reads the private mAlert field and its mMultiChoiceItemLayout id by reflection.
                // The !! makes the call throw if either field is absent.
                val mAlert = ReflectUtils.findField(dialog::class.java, "mAlert")?.get(dialog)!!
                val mMultiChoiceItemLayout =
                    (ReflectUtils.findField(mAlert::class.java, "mMultiChoiceItemLayout")?.get(mAlert) as Int?)!!
                // The original adapter is passed along with the list and the same item layout id.
                listView.adapter = UpgradeListAdapter(
                    activity,
                    items,
                    listViewListener, appUpgradeInfoList,
                    mMultiChoiceItemLayout
                )
                dialog.show()
            }
        } else {
            // The apk lookup happens before the message is built, so "(已下载)" appears only for a
            // file whose MD5 matches.
            appUpgradeInfo.getUsableApk().also { apkCacheFile ->
                MaterialAlertDialogBuilder(activity).run {
                    setCancelable(false)
                    setTitle("应用更新(${appUpgradeInfo.appName})")
                    setMessage(
                        """${if (appUpgradeInfo.isForceUpgrade) "版本过旧，更新完成后才可继续使用" else ""}
                |应用版本：${context.getVersionInfo(appUpgradeInfo.applicationId)?.second ?: "未知"}->${appUpgradeInfo.versionName}
                |安装包大小：${appUpgradeInfo.fileSize}${if (apkCacheFile == null) "" else "(已下载)"}
                |发布时间：${appUpgradeInfo.updateTime.toSmoothDateTime()}
                |更新详情:
                |${appUpgradeInfo.detail}
            """.trimMargin()
                    )
                    // The two buttons get the same values in a different argument order.
                    setPositiveButton(
                        "立即更新",
                        UpgradeChoiceListener(appUpgradeInfo, appUpgradeInfoList, this@AppUpgrade, activity, stateCallback)
                    )
                    if (!appUpgradeInfo.isForceUpgrade) {
                        setNegativeButton(
                            "取消",
                            UpgradeChoiceListener(appUpgradeInfoList, appUpgradeInfo, this@AppUpgrade, activity, stateCallback)
                        )
                    }
                    create()
                }.show()
            }
        }
    }

    /**
     * A missing or unreadable file falls back to a default Cache. So does JSON that Gson parses to
     * null, such as empty text.
     */
    private fun readCache(): Cache {
        return runCatching {
            GsonUtil.gson.fromJson(paths.cacheFile.readText(), Cache::class.java)
        }.getOrNull() ?: Cache()
    }

    /**
     * Shows a bottom sheet with indeterminate progress that the user cannot cancel. The returned
     * callback holds that dialog, the list, a fresh Ref.IntRef and the caller's callback.
     */
    private fun showCoverDialog(
        activity: Activity,
        appUpgradeInfoList: List<AppUpgradeInfo>,
        stateCallback: ((ProgressState) -> Unit)?
    ): (ProgressState) -> Unit {
        val binding = UpgradeProgressDialogBinding.inflate(activity.layoutInflater)
        binding.progress.isIndeterminate = true
        binding.messageEnd.text = "安装应用中.."
        val dialog = BottomSheetDialog(activity)
        dialog.setContentView(binding.root)
        dialog.setCancelable(false)
        dialog.show()
        return CoverDialogCallback(
            Ref.IntRef(),
            appUpgradeInfoList,
            dialog,
            stateCallback
        )
    }

    /**
     * With beta set, both lists must load, and the higher versionCode wins, with ties going to the
     * stable list. A failure in either fetch makes the whole result a failure.
     */
    suspend fun getNewestUsableVersion(
        beta: Boolean = true
    ): Result<AppListInfo> = withContext(Dispatchers.IO) {
        runCatching {
            val listInfo = getVersionInfo(versionUrl).getOrThrow()
            if (beta) {
                val betaListInfo = getVersionInfo(betaVersionUrl).getOrThrow()
                if (listInfo.versionCode < betaListInfo.versionCode) {
                    betaListInfo
                } else {
                    listInfo
                }
            } else {
                listInfo
            }
        }
    }

    /**
     * Worked example: installed code 5, entries 5 and 7, forceUpgradeVersionCode 6. The newest
     * entry is 7 and force is true under every strategy. With forceUpgradeVersionCode 5, COMPAT
     * returns null because 5 is listed, FORCE returns null, and NEWEST returns 7 without force.
     */
    suspend fun getUpgradableAppVersionInfo(
        beta: Boolean = true,
        strategy: Int = STRATEGY_COMPAT,
        targetApps: List<String>?
    ): Result<Pair<AppListInfo, List<AppUpgradeInfo>>> = withContext(Dispatchers.IO) {
        getNewestUsableVersion(beta).map { listInfo ->
            listInfo to listInfo.appUpgradeInfoBundleList.mapNotNull {
                // A null targetApps means every bundle is considered.
                if (targetApps != null &&
                    !targetApps.contains(it.applicationId)
                ) {
                    return@mapNotNull null
                }
                // An app that is not installed counts as version code 0.
                val versionCode = context.getVersionInfo(it.applicationId)?.first ?: 0L
                val infoList = it.appUpgradeInfoList
                infoList.maxBy { it.versionCode }
                    .takeIf { it.versionCode > versionCode }
                    ?.let { newestVersion ->
                        val supportForceUpgrade = it.forceUpgradeVersionCode > versionCode
                        when (strategy) {
                            STRATEGY_COMPAT -> {
                                // Under COMPAT, an installed version that is missing from the list
                                // is also offered the newest entry. This includes an app that is
                                // not installed, whose code is 0.
                                if (it.appUpgradeInfoList.none { it.versionCode == versionCode } ||
                                    supportForceUpgrade
                                ) {
                                    newestVersion.apply {
                                        // The flag is set on the info object itself, which is also
                                        // held by the one-minute version cache.
                                        isForceUpgrade = supportForceUpgrade
                                    }
                                } else {
                                    null
                                }
                            }
                            STRATEGY_FORCE -> {
                                if (supportForceUpgrade) {
                                    newestVersion.apply {
                                        isForceUpgrade = true
                                    }
                                } else {
                                    null
                                }
                            }
                            STRATEGY_NEWEST -> {
                                newestVersion.apply {
                                    isForceUpgrade = supportForceUpgrade
                                }
                            }
                            else -> {
                                // Any other strategy value throws.
                                throw Exception("Unknown strategy:$strategy")
                            }
                        }
                    }
            }
        }
    }

    suspend fun silentUpgrade(
        beta: Boolean = false,
        strategy: Int = STRATEGY_COMPAT,
        targetApps: List<String>? = null,
        stateCallback: ((ProgressState) -> Unit)? = null
    ): Result<Unit> {
        // If the lock is busy, the call fails at once. download only launches its work and
        // returns, so the lock here covers cleanup and the version query.
        return if (downloadLock.tryLock()) {
            try {
                clearObsoleteApkFilesLocked()
                val (_, appUpgradeInfoList) = getUpgradableAppVersionInfo(
                    beta,
                    strategy,
                    targetApps
                ).getOrThrow()
                download(appUpgradeInfoList, stateCallback ?: defaultStateCallback)
                Result.success(Unit)
            } catch (e: Exception) {
                Result.failure(e)
            } finally {
                downloadLock.unlock()
            }
        } else {
            Result.failure(Exception("正在更新中"))
        }
    }

    /**
     * Nothing is done when the installed code is at least versionCode. The default Long.MAX_VALUE
     * means an installed app is always downloaded again.
     */
    suspend fun silentUpgradeCustomApp(
        url: String,
        appName: String = "未知",
        applicationId: String = "unknown",
        versionName: String = "unknown",
        versionCode: Long = Long.MAX_VALUE,
        stateCallback: ((ProgressState) -> Unit)? = null
    ): Result<Unit> {
        val versionInfo = context.getVersionInfo(applicationId)
        if ((versionInfo?.first ?: 0) >= versionCode) {
            return Result.success(Unit)
        }
        // Rejects an applicationId that replaceIllegalChar would change.
        if (applicationId.replaceIllegalChar() != applicationId) {
            return Result.failure(Exception("The applicationId contains illegal char:$applicationId"))
        }
        // Built from the arguments, with the file size shown as "未知" and the publish time set to
        // now.
        val appUpgradeInfo = AppUpgradeInfo(
            applicationId,
            appName,
            versionCode,
            versionName,
            "未知",
            System.currentTimeMillis(),
            "更新应用",
            "更新自定义应用",
            url,
            ""
        )
        return if (downloadLock.tryLock()) {
            try {
                clearObsoleteApkFilesLocked()
                download(
                    listOf(appUpgradeInfo),
                    stateCallback ?: defaultStateCallback
                )
                Result.success(Unit)
            } catch (e: Exception) {
                Result.failure(e)
            } finally {
                downloadLock.unlock()
            }
        } else {
            Result.failure(Exception("正在更新中"))
        }
    }

    suspend fun upgrade(
        activity: Activity,
        beta: Boolean = false,
        silent: Boolean = true,
        ignoreNoticeRestriction: Boolean = false,
        ignoreCache: Boolean = false,
        strategy: Int = STRATEGY_COMPAT,
        targetApps: List<String>? = null,
        stateCallback: ((ProgressState) -> Unit)? = null,
    ) {
        // The lock is held only while obsolete apks are removed. A busy lock ends the call, with a
        // toast only when not silent.
        if (downloadLock.tryLock()) {
            try {
                clearObsoleteApkFilesLocked()
            } finally {
                downloadLock.unlock()
            }
        } else {
            if (!silent) {
                runOnMainThread { toast(context, "正在更新中") }
            }
            return
        }

        // Dropping the one-minute cache forces both version lists to be fetched again.
        if (ignoreCache) {
            versionInfoCacheMap.clear()
        }

        val result =
            getUpgradableAppVersionInfo(
                beta,
                strategy,
                targetApps
            )
        // The result is passed on unchanged, including a failure, and is handled on the main
        // thread.
        withContext(Dispatchers.Main) {
            UpgradeResultTask(
                result,
                silent,
                this@AppUpgrade,
                ignoreNoticeRestriction,
                activity,
                stateCallback
            ).run()
        }
    }

    /**
     * Chains a Result-returning step. A failure passes through without block being called.
     */
    private fun <T, R> Result<T>.append(block: (T) -> Result<R>): Result<R> {
        return fold(
            { block(it) },
            { Result.failure(it) }
        )
    }

    /**
     * Walks apkRootDir and takes each file's parent folder name as its package. With installed
     * code 10, "10.apk" is deleted and "11.apk" is kept. A name that does not parse counts as 0,
     * so it is deleted for an installed app. Files of apps that are not installed are deleted only
     * after an hour. The walk visits a folder before its files, so a folder emptied during this
     * run is removed on a later run.
     */
    private suspend fun clearObsoleteApkFilesLocked() {
        withContext(Dispatchers.IO) {
            File(paths.apkRootDir).walkTopDown().forEach { file ->
                if (file.isFile) {
                    val packageName = file.parentFile?.name!!
                    val versionInfo = context.getVersionInfo(packageName)
                    if (versionInfo == null) {
                        // App not installed: only delete apk files older than an hour
                        if (file.lastModified() + TimeUnit.HOURS.toMillis(1) <
                            System.currentTimeMillis()
                        ) {
                            file.delete()
                        }
                    } else if ((file.name.removeSuffix(".apk").toLongOrNull()
                            ?: 0) <= versionInfo.first
                    ) {
                        file.delete()
                    }
                } else if (file.listFiles().isNullOrEmpty()) {
                    file.delete()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun download(
        appUpgradeInfoList: List<AppUpgradeInfo>,
        stateCallback: ((ProgressState) -> Unit)?
    ) {
        // Launched in GlobalScope on IO, so the work is not tied to any activity and the call
        // returns at once.
        GlobalScope.launch(
            Dispatchers.IO,
            block = { DownloadAllTask(appUpgradeInfoList, this@AppUpgrade, stateCallback).run() }
        )
    }

    internal fun install(
        appUpgradeInfo: AppUpgradeInfo,
        stateCallback: ((ProgressState) -> Unit)?
    ) {
        // Waits for downloadLock rather than failing, and checks the apk's MD5 again under the
        // lock before installing. The notices are posted on the main thread before and after
        // installer.install.
        GlobalScope.launch {
            downloadLock.withLock {
                if (appUpgradeInfo.getUsableApk() == null) {
                    runOnMainThread(TargetMissingNotice(stateCallback, appUpgradeInfo))
                } else {
                    runOnMainThread(InstallingNotice(stateCallback, appUpgradeInfo))
                    installer.install(appUpgradeInfo)
                    runOnMainThread(InstallDoneNotice(stateCallback, appUpgradeInfo))
                }
            }
        }
    }

    private fun log(msg: String) {
    }

    internal suspend fun writeCache(cache: Cache) {
        // The file write runs on the IO dispatcher.
        withContext(Dispatchers.IO) { CacheWriteTask(cache).run() }
    }
}

/**
 * Downloads the package of info into its apk file (through a ".download" file beside it) and
 * keeps it only when its MD5 is the one info gives. Called with downloadLock held.
 */
internal fun AppUpgrade.downloadInternalLocked(
    info: AppUpgradeInfo,
    progress: (Long, Long) -> Unit
): Result<File> {
    val apk = info.apkFile()
    // The download goes to a ".download" file beside the apk, so a partial transfer is never taken
    // for the apk.
    val part = File(apk.path + ".download")
    // fold turns a request failure into the result without running execForFile.
    return Networking.get(info.url, progress)
        .fold({ it.execForFile(part) }, { Result.failure(it) })
        .mapCatching {
            // A failed rename throws. After the rename, getUsableApk deletes the apk if its MD5
            // differs from the expected value.
            if (!part.renameTo(apk)) throw Exception("无法保存安装包:${apk.path}")
            // A failure at any step deletes the partial file. After a successful rename, that file
            // no longer exists.
            info.getUsableApk() ?: throw Exception("安装包校验失败")
        }
        .onFailure { part.delete() }
}
