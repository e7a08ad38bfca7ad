/*
 * Answers Vivo checks by querying the vendor permission-manager content provider; clipboard checks
 * are fixed at IGNORED and auto-start stays UNKNOWN. Background start and show-when-locked go
 * through checkPermission, which maps a record ID to a provider URI and reads this package's
 * currentstate. The installed-apps check scans every row of another table and AES-decrypts each
 * stored package name to find this app. Provider failures are turned into UNKNOWN locally, before
 * the getInstance proxy would see them.
 */
package mh.awesome.permission.vendor

import android.content.Context
import android.net.Uri
import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

internal class VivoPermission(
    context: Context
) : AbstractVendorPermission(context) {

    /**
     * VIVO后台启动Activity权限
     */
    override fun backgroundStartActivity(): Int {
        return checkPermission(context = context, recordId = VIVO_BACKGROUND_START_PERMISSION)
    }

    /**
     * VIVO锁屏显示权限
     */
    override fun showWhenLocked(): Int {
        return checkPermission(context = context, recordId = VIVO_LOCK_SCREEN_PERMISSION)
    }

    /**
     * VIVO读剪贴板权限
     */
    override fun readClipBoard(): Int {
        return VendorPermission.IGNORED
    }

    /**
     * VIVO写剪贴板权限
     */
    override fun writeClipBoard(): Int {
        return VendorPermission.IGNORED
    }

    /**
     * VIVO检查已安装应用权限
     */
    override fun readInstalledApps(): Int {
        return checkInstalledAppPermission(context = context)
    }

    /**
     * 校验已安装应用权限
     * @param context 上下文
     * @return 权限状态
     */
    private fun checkInstalledAppPermission(context: Context): Int {
        val uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/read_installed_apps")
        // No selection is given, so the whole table is returned and matching happens on the
        // decrypted names in the loop.
        val cursor = context.contentResolver.query(uri, null, null, null, null)
        try {
            // A null cursor skips the loop and falls through to the UNKNOWN at the end.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val pkgName = cursor.getString(cursor.getColumnIndex("pkgname"))
                    // A row that fails to decrypt ends the whole scan, because the catch returns
                    // UNKNOWN at once.
                    val decodedPkgName = decodePkgName(pkgName, "iqoo11-14")
                    val status = cursor.getInt(cursor.getColumnIndex("status"))
                    if (decodedPkgName == context.packageName) {
                        // Only status 2 counts as granted; any other value, e.g. 0 or 1, gives
                        // DENIED. The first row naming this package decides, and finally still
                        // closes the cursor after this return.
                        return if (status == 2) VendorPermission.ALLOWED else VendorPermission.DENIED
                    }

                }
            }
        } catch (_: Exception) {
            return VendorPermission.UNKNOWN
        } finally {
            cursor?.close()
        }
        // Reached when the cursor is null or no row decrypts to this package name.
        return VendorPermission.UNKNOWN
    }

    /**
     * 校验VIVO权限
     * @param context 上下文
     * @param recordId 权限记录ID
     * @return 权限状态
     */
    private fun checkPermission(context: Context, recordId: Int): Int {
        val pkg = context.packageName
        // Any ID other than the two companion constants yields no URI and therefore UNKNOWN.
        val uri = when (recordId) {
            VIVO_BACKGROUND_START_PERMISSION -> {
                Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity")
            }

            VIVO_LOCK_SCREEN_PERMISSION -> {
                Uri.parse("content://com.vivo.permissionmanager.provider.permission/control_locked_screen_action")
            }

            else -> null
        }
        uri ?: return VendorPermission.UNKNOWN
        return try {
            val cursor = context.contentResolver
                .query(uri, null, "pkgname = ?", arrayOf(pkg), null)
            if (cursor == null) {
                VendorPermission.UNKNOWN
            } else cursor.use {
                // Only the first matching row is read; an empty result or a missing currentstate
                // column gives UNKNOWN.
                if (cursor.moveToFirst()) {
                    val idx = cursor.getColumnIndex("currentstate")
                    if (idx < 0) VendorPermission.UNKNOWN
                    else {
                        // Here state 0 means granted and any other value, e.g. 1, means DENIED, a
                        // different encoding from the installed-apps status.
                        if (cursor.getInt(idx) == 0) {// 允许
                            VendorPermission.ALLOWED
                        } else {
                            VendorPermission.DENIED
                        }
                    }
                } else VendorPermission.UNKNOWN
            }
        } catch (_: Exception) {
            VendorPermission.UNKNOWN
        }
    }

    /**
     * 解码VIVO包名
     * @param input 加密的包名
     * @param getEnDecryptionKey 解密密钥
     * @return 解密后的包名
     */
    private fun decodePkgName(input: String, getEnDecryptionKey: String): String {
        // The key's UTF-8 bytes are copied into a zero-filled 24-byte buffer, giving an AES-192
        // key: a shorter string is padded with zeros, a longer one cut to 24 bytes.
        val key = ByteArray(24)
        val rawKey = getEnDecryptionKey.toByteArray(Charsets.UTF_8)
        System.arraycopy(rawKey, 0, key, 0, minOf(key.size, rawKey.size))
        val secretKey = SecretKeySpec(key, "AES")
        // Plain "AES" uses the provider's default transformation; on Android that is ECB with
        // PKCS5 padding, so no IV is passed.
        val cipher = Cipher.getInstance("AES")
        cipher.init(Cipher.DECRYPT_MODE, secretKey)
        // Malformed Base64 or a wrong key or padding throws here, and the caller's catch turns
        // that into UNKNOWN.
        val decoded = Base64.decode(input, Base64.DEFAULT)
        val decrypted = cipher.doFinal(decoded)
        return String(decrypted, Charsets.UTF_8)
    }

    /**
     * Record IDs accepted by checkPermission; each selects one provider path there.
     */
    companion object {
        const val VIVO_BACKGROUND_START_PERMISSION = 1 // 后台启动
        const val VIVO_LOCK_SCREEN_PERMISSION = 2 // 锁屏
    }

}
