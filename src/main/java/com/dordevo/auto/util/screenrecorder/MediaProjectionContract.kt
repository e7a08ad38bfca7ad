/*
 * Requests screen-capture permission through an activity-result contract and caches the granted
 * MediaProjection in this singleton. createIntent stores the MediaProjectionManager, parseResult
 * wraps an OK result with data as Prepared, and Prepared.active() turns that into a projection
 * kept for reuse. While one is cached, getSynchronousResult returns Activated and skips the
 * dialog; reset() stops and clears it so the next launch prompts again.
 */
package com.dordevo.auto.util.screenrecorder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import androidx.activity.result.contract.ActivityResultContract

object MediaProjectionContract : ActivityResultContract<Unit, MediaProjectionContract.MPResult>() {
    private var mpm: MediaProjectionManager? = null
    private var mp: MediaProjection? = null

    fun reset() {
        mp?.stop()
        mp = null
    }

    override fun createIntent(context: Context, input: Unit): Intent {
        mpm = context.getSystemService(MediaProjectionManager::class.java) // 可能会暂时返回 null !
        return mpm!!.createScreenCaptureIntent()
    }

    override fun parseResult(resultCode: Int, intent: Intent?): MPResult {
        return if (resultCode == Activity.RESULT_OK && intent != null) {
            MPResult.Prepared(resultCode, intent)
        } else {
            MPResult.Failed
        }
    }

    override fun getSynchronousResult(
        context: Context,
        input: Unit
    ): ActivityResultContract.SynchronousResult<MPResult>? {
        return mp?.let { MPResult.Activated(it) }?.let {
            ActivityResultContract.SynchronousResult(it)
        }
    }

    sealed class MPResult {
        class Activated(val mp: MediaProjection) : MPResult()
        class Prepared(private val resultCode: Int, private val intent: Intent) : MPResult() {
            fun active(): MediaProjection? {
                // Relies on mpm set by an earlier createIntent; without it this returns null. A
                // second call reuses the cached projection instead of redeeming the intent again.
                return mp ?: mpm?.getMediaProjection(resultCode, intent)?.also { mp = it }
            }
        }

        object Failed : MPResult()
        override fun toString(): String {
            return this::class.java.simpleName
        }
    }
}
