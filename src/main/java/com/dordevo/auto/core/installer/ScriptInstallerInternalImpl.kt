/*
 * Installs and uninstalls script packages: a package comes in by file, content or http(s) URI, is
 * read into memory, checked through its certificate and package-info entries, and has its
 * encrypted manifest decrypted. It is then unpacked into the script's directory and recorded in
 * the script repository. Public calls switch to installerScope's context, and the private workers
 * take the mutex, so installs and uninstalls on one instance run one at a time. Before unpacking,
 * handleRunningScript either refuses a script that is in use or force-stops it. Any older
 * version's files are then removed and its record marked with state 2.
 */
package com.dordevo.auto.core.installer

import android.net.Uri

import com.dordevo.auto.InstallResult
import com.dordevo.auto.MelodyClient
import com.dordevo.auto.UninstallResult
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.core.MelodyClientInternal
import com.dordevo.auto.core.downloader
import com.dordevo.auto.core.model.MpkInfo
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.data.Repos
import com.dordevo.auto.model.InstalledScript
import com.dordevo.auto.model.Manifest
import com.dordevo.auto.model.ScriptInfo
import com.dordevo.auto.model.ScriptResult
import com.dordevo.auto.model.internal.CertContent
import com.dordevo.auto.util.LsLog
import com.dordevo.auto.util.Paths
import com.dordevo.auto.util.RSA

import app.download.DefaultPriority
import app.download.DownloadProgressListener
import app.download.DownloadRequest
import app.download.Failure
import app.download.OrderedKey
import app.download.Success

import download.AwaitCallCoroutine

import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream

import kotlin.coroutines.coroutineContext
import kotlin.io.readBytes

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import mh.awesome.util.AESUtils
import mh.awesome.util.Encoder
import mh.awesome.util.FileUtil
import mh.awesome.util.GsonUtil
import mh.awesome.util.ZipHelper

internal class ScriptInstallerInternalImpl : ScriptInstallerInternal {
    /**
     * Work started through withContext on this context runs as a child of this scope's job, which
     * is what lets close find and wait for it.
     */
    private val installerScope = CoroutineScope(MelodyClientInternal.mDispatcher)
    private val mutex = Mutex()
    /**
     * Each in-flight install or uninstall is joined before the scope is cancelled, so close lets
     * running work finish. Afterwards, withContext on the cancelled job fails at once.
     */
    override suspend fun close() {
        installerScope.coroutineContext.job.children.forEach {
            it.join()
        }
        installerScope.cancel()
    }

    /**
     * Same as the three-argument install with testCert set to false.
     */
    override suspend fun install(uri: Uri, forceStop: Boolean): InstallResult {
        return install(uri, forceStop, false)
    }

    override suspend fun install(
        uri: Uri,
        forceStop: Boolean,
        testCert: Boolean,
    ): InstallResult {
        return withContext(installerScope.coroutineContext) {
            actualInstall(uri, forceStop, testCert)
        }
    }

    /**
     * Only FileNotFoundException is turned into null; any other exception from the content
     * resolver reaches the caller.
     */
    private fun toInputStream(uri: Uri): InputStream? {
        return try {
            AutoInitializer.INSTANCE.contentResolver.openInputStream(uri)
        } catch (_: FileNotFoundException) {
            null
        }
    }

    /**
     * Runs the ordinary install path, which accepts a package of the same version as the one
     * installed and replaces its files.
     */
    override suspend fun fix(uri: Uri, forceStop: Boolean, testCert: Boolean): InstallResult {
        return install(uri, forceStop, testCert)
    }

    override suspend fun uninstall(scriptUid: String, forceStop: Boolean): UninstallResult {
        return withContext(installerScope.coroutineContext) {
            actualUninstall(scriptUid, forceStop)
        }
    }

    private suspend fun actualInstall(
        uri: Uri,
        forceStop: Boolean,
        testCert: Boolean,
    ): InstallResult {
        LsLog.i(TAG, "install:$uri")
        return mutex.withLock {
            // Matching is case-insensitive, and a URI with no scheme falls to the else branch and
            // ends as UnKnownUriScheme.
            val realUri = when (uri.scheme?.lowercase()) {
                "file", "content" -> uri
                "http", "https" -> {
                    //download it, the md5 of the uri is the cache file name
                    val cacheDir = Paths.Cache.User.installScriptCachePath()
                    // The cache name is the MD5 of the full URL, so repeated installs from one
                    // link write to the same cache file.
                    val name = Encoder.md5(uri.toString())
                    val file = File(cacheDir, name)
                    val downloadRequest = DownloadRequest(
                        uri.toString(), file.absolutePath, null,
                        headers = emptyMap(), priority = DefaultPriority
                    )
                    val call = downloader.newCall(downloadRequest, setOf("Installer"))
                    // If this job ends with an exception, including cancellation, the download
                    // call is cancelled too. Normal completion passes null and leaves the call
                    // alone.
                    coroutineContext.job.invokeOnCompletion {
                        if (it != null) call.cancel("Job has been canceled")
                    }
                    val state = object : DownloadProgressListener {
                        override fun onState(state: OrderedKey) {
                            LsLog.i(TAG, "state:$state")
                        }

                        override fun onProgress(cur: Long, total: Long, percentage: Int) {
                            LsLog.i(TAG, "percentage:$percentage%")
                        }
                    }
                    // The install suspends until the download finishes. The same
                    // listener object serves both callback roles.
                    val result = AwaitCallCoroutine(call, state, state).run()
                    // On success, reading switches to the downloaded file. The source stored in
                    // the repository is still the original http(s) URI.
                    when (result) {
                        is Failure -> {
                            return@withLock InstallResult.FailToDownloadMpk(result.message)
                        }

                        is Success -> {
                            Uri.fromFile(file)
                        }
                    }
                }

                else -> return@withLock InstallResult.UnKnownUriScheme
            }
            val inputStream = toInputStream(realUri) ?: return@withLock InstallResult.MissingMpk
            // The whole package is held as bytes so it can be read twice: once for the three
            // entries here and once by the unzip below.
            val mpkContent = inputStream.use { it.readBytes() }
            val mpkInputStream = ByteArrayInputStream(mpkContent)
            inputStream.close()
            //1. read cert and mpk info
            val map = ZipHelper.readZipFile(mpkInputStream, FILE_MANIFEST, FILE_ZIP_INFO, FILE_CERT)
            // Rewinds the byte stream to its start so unZipFile later reads the archive from the
            // first byte.
            mpkInputStream.reset()
            // analyze yields either a ready failure result or the certificate content, and a
            // non-null result ends the install here.
            val (certContent, result) = MpkAnalyzer.analyze(map, testCert)
            if (result != null) {
                return@withLock result
            }
            // A null result is taken to mean certificate content is present. If it is not, this
            // throws IllegalArgumentException rather than returning an InstallResult.
            requireNotNull(certContent)
            val mpkInfo = try {
                // A missing package-info entry makes the non-null assertion throw, and the catch
                // reports that as MalformedMpkInfo, like a JSON error.
                GsonUtil.from(map[FILE_ZIP_INFO]!!.decodeToString(), MpkInfo::class.java)
            } catch (_: Throwable) {
                return@withLock InstallResult.MalformedMpkInfo
            }
            val manifestJv = map[FILE_MANIFEST] ?: kotlin.run {
                return@withLock InstallResult.MissingManifest
            }
            //decode the jv
            val manifest = try {
                // The secretKey from the package info is decrypted with the private key bytes from
                // the bundled asset "c", and the result is the AES key for the manifest entry. Any
                // failure in these steps becomes MalformedManifest.
                val key = RSA.decodeByPrivateKey(
                    AutoInitializer.INSTANCE.assets.open("c").use { it.readBytes() },
                    mpkInfo.cypherInfo.secretKey
                )
                val manifestString = AESUtils.decrypt(manifestJv.decodeToString(), key)
                GsonUtil.from(manifestString, Manifest::class.java)
            } catch (_: Throwable) {
                return@withLock InstallResult.MalformedManifest
            }

            //2. check js engine version is match
            if (manifest.minEngineVersion > AutoInitializer.JS_ENGINE.versionCode) {
                return@withLock InstallResult.JsEngineVersionTooLow(manifest.minEngineVersion)
            }

            MelodyClient.State.installScript(manifest.id) {
                // Checked before anything on disk changes, so a refused install leaves the old
                // version intact.
                if (!handleRunningScript(manifest.id, forceStop)) {
                    return@installScript InstallResult.ScriptIsRunning(manifest)
                }
                LsLog.i(TAG, "install:$manifest")
                //3. check database whether exist the fresh or obsolete of this script
                val existed = Repos.scriptInfoRepo().getInstalledScript(manifest.id)
                if (existed != null) {
                    val existedManifest = existed.scriptInfo.convertToManifest()
                    val newVersionCode = manifest.versionCode
                    val oldVersionCode = existedManifest.versionCode
                    // Only a downgrade is refused; reinstalling version 3 over version 3 goes on
                    // to replace the files.
                    if (newVersionCode < oldVersionCode) {
                        return@installScript InstallResult.AlreadyInstalledNewerVersion(manifest)
                    }
                    //4. delete obsolete files if necessary
                    val fileManager = File(with(Paths.Files.User) { existedManifest.versionBasePath() })
                    // deleteRecursively also reports success when the directory is already absent.
                    val deleted = fileManager.deleteRecursively()
                    if (!deleted) {
                        return@installScript InstallResult.FailToDeleteObsoleteFile(manifest)
                    }
                    //update the state to uninstalled
                    Repos.scriptInfoRepo().updateInstalledScriptState(
                        existedManifest.id,
                        existedManifest.versionCode, 2
                    )
                }
                val scriptFileManager = Paths.Files.User
                // META-INF/ entries are left out, so the certificate and package-info entries are
                // read only from the in-memory map above.
                val unZipped = ZipHelper.unZipFile(
                    mpkInputStream, with(scriptFileManager) { manifest.scriptPath() }, false,
                    excludes = arrayOf("META-INF/")
                )
                if (!unZipped) return@installScript InstallResult.FailToUnzip
                //also copy the icon to cache
                FileUtil.copyFile(
                    File(with(scriptFileManager) { manifest.iconPath() }),
                    File(
                        with(Paths.Cache.User) { manifest.iconCache() }
                    )
                )
                //6. update database
                val installedScriptInfo =
                    composeInstallInfo(manifest, mpkInfo, certContent, uri)
                // The new record carries state 3 and replaces any stored record for this script,
                // per the repository method's name.
                Repos.scriptInfoRepo().insertOrUpdateInstalledScript(installedScriptInfo)
                InstallResult.Success(installedScriptInfo)
            }
        }.also {
            LsLog.i(TAG, "install:$it")
        }
    }

    private suspend fun actualUninstall(
        scriptUid: String,
        forceStop: Boolean,
    ): UninstallResult {
        LsLog.i(TAG, "uninstall:$scriptUid")
        return mutex.withLock {
            // Uninstall goes through the same State.installScript call, keyed by uid, as install.
            return@withLock MelodyClient.State.installScript(scriptUid) {
                val scriptInfoRepo = Repos.scriptInfoRepo()
                var existed = scriptInfoRepo.getInstalledScript(scriptUid)
                    ?: return@installScript UninstallResult.ScriptNotExist
                LsLog.i(TAG, "uninstall:$existed")
                val manifest = existed.scriptInfo.convertToManifest()

                // The record lookup comes first, so an unknown uid returns ScriptNotExist even
                // while something runs under it.
                if (!handleRunningScript(scriptUid, forceStop)) {
                    return@installScript UninstallResult.ScriptIsRunning(manifest)
                }
                //3. delete files
                val result = File(with(Paths.Files.User) { manifest.basePath() }).deleteRecursively()
                if (!result) {
                    return@installScript UninstallResult.FailToUninstall(manifest)
                }
                //4. mark the script as uninstalled instead of deleting its record
                scriptInfoRepo.updateInstalledScriptState(
                    scriptUid,
                    manifest.versionCode, 2
                )
                // The record is kept with state 2 rather than deleted, so history stays in the
                // repository.
                return@installScript UninstallResult.Success(manifest)
            }
        }.also {
            LsLog.i(TAG, "uninstall:$it")
        }
    }

    private fun composeInstallInfo(
        manifest: Manifest,
        mpkInfo: MpkInfo,
        certContent: CertContent,
        uri: Uri,
    ): InstalledScript {
        // State 3 marks an installed version; install and uninstall write 2 for a removed one.
        // creatorName and creatorId are fixed values, and md5 is filled from the package info's
        // fileInfo.
        val installedScriptInfo = InstalledScript(
            state = 3,
            source = uri.toString(),
            signature = certContent.signature,
            args = certContent.args,
            issuerId = certContent.issuerId,
            installedTime = System.currentTimeMillis(),
            scriptInfo = ScriptInfo(
                uid = manifest.id,
                versionCode = manifest.versionCode,
                name = manifest.name,
                versionName = manifest.versionName,
                desc = manifest.description,
                icon = manifest.icon,
                launcher = manifest.launcher,
                creatorName = "Unknown",
                creatorId = -1,
                secretKey = mpkInfo.cypherInfo.secretKey,
                md5 = mpkInfo.fileInfo,
                minEngineVersion = manifest.minEngineVersion,
                window = manifest.window,
                necessary = manifest.necessary,
                recommended = manifest.recommended,
            )
        )
        return installedScriptInfo
    }

    /**
     * Returns false only when forceStop is off and the launcher shadow holds this uid or the
     * script has live runtimes. With forceStop, it suspends until the launcher shadow emits
     * another value, destroys each runtime, and always returns true.
     */
    private suspend fun handleRunningScript(scriptUid: String, forceStop: Boolean): Boolean {
        if (!forceStop) {
            //3. check whether script is running
            if (MelodyClient.State.launcherStateShadow.value == scriptUid) {
                return false
            }
            if (runtimeManager.getRuntime(scriptUid).isNotEmpty()) {
                return false
            }
        } else {
            //wait until the launcher no longer holds this script
            MelodyClient.State.launcherStateShadow.first { it != scriptUid }
            // 1. destroy runtimes
            runtimeManager.getRuntime(scriptUid).forEach {
                // Each destroy is joined in turn, so the caller deletes files only after every
                // runtime of the script has finished.
                runtimeManager.destroy(it.context.id, ScriptResult.InstallerForceStop).join()
            }
        }
        return true
    }

    private companion object {
        const val TAG = "ScriptInstaller"
        const val FILE_MANIFEST = "manifest.json"
        /**
         * Both META-INF names fall under the prefix the unzip excludes, so they never land in the
         * script directory.
         */
        const val FILE_ZIP_INFO = "META-INF/MANIFEST"
        const val FILE_CERT = "META-INF/CERT"
    }
}
