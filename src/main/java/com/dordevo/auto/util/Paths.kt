/*
 * Builds the app's directory and file paths under the external files and cache directories, each
 * rooted in a "melody" folder. Below that root, paths split per user by the credential provider's
 * lastUuid, then per script by manifest id and versionCode. Top-level roots are vals, fixed on
 * first access of their object. User paths are functions, so each call reads lastUuid again.
 * mkdirs creates the fixed and per-user directories, but no per-script or per-task ones.
 */
package com.dordevo.auto.util

import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.data.net.MelodyHttpClient
import com.dordevo.auto.model.Manifest
import com.dordevo.auto.model.ScriptTask
import java.io.File
import mh.awesome.util.Encoder
import mh.awesome.util.FileUtil

object Paths {

    object Files {

        // Falls back to the default app files location when external storage is unavailable
        private val filesPath = AutoInitializer.INSTANCE.getExternalFilesDir("")?.absolutePath
            ?: "/storage/emulated/0/Android/data/${AutoInitializer.INSTANCE.packageName}/files"

        /**
         * Root of every persistent path below; log, user and script folders all nest inside it.
         */
        val melodyFilesBasePath = FileUtil.composeFilePath(filesPath, "melody")

        val runtimeLogPath = FileUtil.composeFilePath(melodyFilesBasePath, "log")
        val accEventLogPath = FileUtil.composeFilePath(runtimeLogPath, "accEvent")

        val accEventLogFilePath = FileUtil.composeFilePath(accEventLogPath, "accEventLog.md")

        object User {

            // Evaluated on every call, not cached, so all User paths switch folders as soon as
            // lastUuid changes.
            private fun userFilesBasePath() =
                FileUtil.composeFilePath(
                    melodyFilesBasePath,
                    MelodyHttpClient.instance.credentialProvider.lastUuid.toString()
                )

            fun scriptBasePath() = FileUtil.composeFilePath(userFilesBasePath(), "script")

            // For example, a manifest with id "abc" and versionCode 3 resolves to
            // .../script/abc/3, so each version of a script gets its own folder beside the others.
            fun Manifest.versionBasePath() =
                FileUtil.composeFilePath(basePath(), versionCode.toString())

            // Task caches are keyed only by task id under the shared task folder, not under any
            // manifest folder.
            fun ScriptTask.cachePath() =
                FileUtil.composeFilePath(taskBasePath(), id.toString())

            fun ScriptTask.cacheFilePath() =
                FileUtil.composeFilePath(cachePath(), "cache.preferences_pb")

            // The script's folder, shared by all its versions and by its datastore and log
            // folders.
            fun Manifest.basePath() =
                FileUtil.composeFilePath(scriptBasePath(), id)

            fun Manifest.scriptPath() =
                FileUtil.composeFilePath(versionBasePath(), "script")

            fun Manifest.absolutePath(relativePath: String) =
                FileUtil.composeFilePath(scriptPath(), relativePath)

            fun Manifest.datastorePath() =
                FileUtil.composeFilePath(basePath(), "datastore")

            fun Manifest.logPath() =
                FileUtil.composeFilePath(basePath(), "log")

            fun taskBasePath() = FileUtil.composeFilePath(userFilesBasePath(), "task")

            // removePrefix strips only one leading dot, so manifest entries written as relative
            // paths resolve inside scriptPath.
            fun Manifest.iconPath() = FileUtil.composeFilePath(scriptPath(), icon.removePrefix("."))

            fun Manifest.launcherPath() =
                FileUtil.composeFilePath(scriptPath(), launcher.removePrefix("."))
        }
    }

    object Cache {

        // Falls back to the default app cache location when external storage is unavailable
        private val cachePath = AutoInitializer.INSTANCE.getExternalCacheDir()?.absolutePath
            ?: "/storage/emulated/0/Android/data/${AutoInitializer.INSTANCE.packageName}/cache"

        val melodyCacheBasePath = FileUtil.composeFilePath(cachePath, "melody")

        object User {

            // Mirrors Files.User: the cache root is also split by the current lastUuid, read again
            // on each call.
            private fun userCacheBasePath() =
                FileUtil.composeFilePath(
                    melodyCacheBasePath,
                    MelodyHttpClient.instance.credentialProvider.lastUuid.toString()
                )

            fun scriptCacheBasePath() =
                FileUtil.composeFilePath(userCacheBasePath(), "script")

            fun installScriptCachePath() =
                FileUtil.composeFilePath(userCacheBasePath(), "installer")

            private fun Manifest.cacheBasePath() =
                FileUtil.composeFilePath(scriptCacheBasePath(), id)

            fun Manifest.versionCacheBasePath() =
                FileUtil.composeFilePath(cacheBasePath(), versionCode.toString())

            fun Manifest.iconCache() =
                FileUtil.composeFilePath(versionCacheBasePath(), "icon.png")

        }

        /**
         * The URL's MD5 names the file, and its first two pairs of characters form two folder
         * levels that spread files out. For example, a hash beginning "ab12" goes to
         * melody/image/ab/12/<hash>. The hash must have at least four characters, or substring
         * throws.
         */
        fun imagePath(downloadUrl: String) = Encoder.md5(downloadUrl).let { md5 ->
            val path1 = md5.substring(0, 2)
            val path2 = md5.substring(2, 4)
            FileUtil.composeFilePath(melodyCacheBasePath, "image", path1, path2, md5)
        }
    }

    /**
     * Entry names relative to the root of a script package.
     */
    object Mpk {
        const val metaInfoRelativePath = "META-INF/"
        const val manifestRelativePath = "manifest.json"
        const val mpkInfoRelativePath = "META-INF/MANIFEST"
        const val mpkCertRelativePath = "META-INF/CERT"
    }

    /**
     * User folders are made for whichever lastUuid is current at call time. Each mkdirs call also
     * makes missing parents, so the order of these calls does not matter.
     */
    fun mkdirs() {
        File(Cache.melodyCacheBasePath).mkdirs()
        File(Cache.User.installScriptCachePath()).mkdirs()
        File(Cache.User.scriptCacheBasePath()).mkdirs()
        File(Files.melodyFilesBasePath).mkdirs()
        File(Files.runtimeLogPath).mkdirs()
        File(Files.accEventLogPath).mkdirs()
        File(Files.User.scriptBasePath()).mkdirs()
        File(Files.User.taskBasePath()).mkdirs()
    }
}
