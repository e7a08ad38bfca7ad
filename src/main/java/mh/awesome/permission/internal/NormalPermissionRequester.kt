/*
 * Requests runtime permissions one at a time through an Activity Result launcher, suspending on a
 * conflated channel until each system answer arrives. The launcher's callback pushes each grant
 * result into the channel that request waits on. A shared requesting flag on the wrapped requester
 * allows one batch at a time; it is cleared on normal return, or by a completion handler if the
 * caller's job ends first. Each denial shows a dialog whose choice decides whether to give up or
 * to open settings and ask again.
 */
package mh.awesome.permission.internal

import android.content.pm.PackageManager
import android.os.Looper
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.whenResumed
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import mh.awesome.permission.PermissionRequester
import mh.awesome.permission.util.PermissionNavigator

class NormalPermissionRequester(private val requester: PermissionRequesterImpl) :
    PermissionRequester by requester {

    private val signal = Channel<Boolean>(Channel.CONFLATED)

    /**
     * Registration happens when the object is built; if there is no activity (the NPE from !!) or
     * registering fails, launcher stays null and request fails its check.
     */
    private val launcher =
        try {
            requester.activity!!
                .registerForActivityResult(
                    ActivityResultContracts.RequestPermission()
                ) { signal.trySend(it!!) }
        } catch (e: NullPointerException) {
            null
        } catch (e: Exception) {
            Log.e(
                "PermissionRequester", "未在Activity.STARTED之前初始化，将无法使用NormalPermissionRequester.request", e
            )
            null
        }

    override fun checkSingle(permission: String) =
        requester.context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    override suspend fun request(
        isNecessary: Boolean, vararg permissions: String
    ): Result<List<String>> {
        check(requester.activity != null)
        check(launcher != null)
        // Must be called on the main thread.
        check(Thread.currentThread() == Looper.getMainLooper().thread)
        if (requester.requesting) {
            return Result.failure(Throwable("Can request only one set of permissions at a time"))
        }
        requester.requesting = true
        // Runs if the calling job ends before the request does, so the flag is cleared and any
        // open dialog is dismissed.
        val completionHandle = coroutineContext.job.invokeOnCompletion {
            requester.cancelDialog()
            requester.requesting = false
        }
        val requestingProds = permissions.toMutableList()
        val rejected = mutableListOf<String>()
        // The loop runs only while the activity is resumed and suspends while it is not, for
        // example while the settings page is in front.
        requester.activity.lifecycle.whenResumed {
            while (requestingProds.size > 0) {
                val currentProd = requestingProds.first()
                if (!checkSingle(currentProd)) {
                    // Drops any stale result so the receive below waits for the answer to this
                    // launch.
                    signal.tryReceive()
                    launcher.launch(currentProd)
                    when (signal.receive()) {
                        true -> requestingProds.removeFirst()
                        false -> {
                            // After a denial, no rationale to show is taken to mean the permission
                            // is permanently denied.
                            val foreverDenied =
                                !requester.activity.shouldShowRequestPermissionRationale(
                                    currentProd
                                )
                            // A dialog result other than 0 or 1 matches no branch, so the
                            // permission stays first and is asked again.
                            when (requester.showDialog(
                                PermissionRequester.permissionDesc[currentProd] ?: "",
                                foreverDenied, isNecessary
                            )) {
                                // Dialog declined: give up on this permission
                                0 -> {
                                    requestingProds.removeFirst()
                                    rejected.add(currentProd)
                                }

                                // Open the app's settings page; necessary permissions are asked again
                                1 -> {
                                    // A necessary permission stays at the front of the list, so
                                    // after the user returns from settings it is checked again and
                                    // asked again if still not granted.
                                    if (!isNecessary) {
                                        requestingProds.removeFirst()
                                        rejected.add(currentProd)
                                    }
                                    PermissionNavigator.toAppSettingDetailPage(requester.activity)
                                    delay(100)
                                }
                            }
                        }
                    }
                } else {
                    requestingProds.removeFirst()
                }
            }
        }
        completionHandle.dispose()
        requester.requesting = false
        // Rejected permissions are checked again, so any granted in settings meanwhile are
        // dropped; for example, if A and B were rejected and B was later granted, only A is
        // returned.
        return Result.success(rejected.filter { !checkSingle(it) })
    }

}
