/*
 * Routes permission checks and requests to a normal or a special requester, depending on
 * isSpecialPermission. It also holds the state both share: the activity, the one-at-a-time
 * requesting flag and the dialog on screen. A request handles normal permissions first and stops
 * on failure, then handles special ones. It returns the combined list of permissions still not
 * granted.
 */
package mh.awesome.permission.internal

import android.app.Dialog
import android.content.Context
import android.os.Looper
import androidx.activity.ComponentActivity
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import mh.awesome.permission.PermissionRequester
import mh.awesome.permission.SpecialPermission.Companion.isSpecialPermission

class PermissionRequesterImpl(val context: Context) : PermissionRequester {

    private var dialog: Dialog? = null

    /**
     * Null for a context that is not a ComponentActivity; checks still work, but request and
     * showDialog fail their checks.
     */
    val activity = context as? ComponentActivity

    /**
     * Built eagerly, so its launcher registers when this object is constructed; the special
     * requester is built only on first use.
     */
    private val normal = NormalPermissionRequester(this)

    private val special: SpecialPermissionRequester by lazy {
        SpecialPermissionRequester(this)
    }

    /**
     * The setter throws IllegalStateException off the main thread.
     */
    var requesting: Boolean = false
        set(value) {
            check(Thread.currentThread() == Looper.getMainLooper().thread)
            field = value
        }


    fun cancelDialog() {
        dialog?.cancel()
        dialog = null
    }

    override fun check(vararg permissions: String): List<String> {
        val res = mutableListOf<String>()
        permissions.forEach {
            val granted = if (it.isSpecialPermission()) {
                special.checkSingle(it)
            } else {
                normal.checkSingle(it)
            }
            if (!granted) {
                res.add(it)
            }
        }
        return res
    }

    override fun checkSingle(permission: String): Boolean {
        if (permission.isSpecialPermission()) {
            return special.checkSingle(permission)
        } else {
            return normal.checkSingle(permission)
        }
    }

    override suspend fun request(
        isNecessary: Boolean, vararg permissions: String
    ): Result<List<String>> {
        // For example, a normal and a special permission give false to the normal one and true to
        // the special one; a missing key yields an empty success.
        val groupedPermissions = permissions.groupBy { it.isSpecialPermission() }
        val normalRes = groupedPermissions[false]?.let {
            normal.request(isNecessary, *it.toTypedArray())
        } ?: Result.success(emptyList())
        // A failure, such as a request already running, returns before any special permission is
        // asked.
        if (normalRes.exceptionOrNull() != null) return normalRes
        val specialRes = groupedPermissions[true]?.let {
            special.request(isNecessary, *it.toTypedArray())
        } ?: Result.success(emptyList())
        if (specialRes.exceptionOrNull() != null) return specialRes
        // Both results are successes by this point; special rejections come before normal ones.
        return Result.success(
            (if (specialRes.isFailure) emptyList() else specialRes.getOrThrow()) + (if (normalRes.isFailure) emptyList() else normalRes.getOrThrow())
        )
    }

    suspend fun showDialog(desc: String, foreverDenied: Boolean, isNecessary: Boolean): Int {
        check(activity != null)
        // Resumes with the value the dialog reports; the isCompleted guard ignores any later
        // callbacks.
        return suspendCancellableCoroutine { cont ->
            dialog = PermissionRequester.dialogBuilder.build(activity, desc, foreverDenied, isNecessary) {
                if (!cont.isCompleted) cont.resume(it)
            }
            dialog?.show()
        }
    }
}
