package com.dordevo.call_center.utils

import cn.bertsir.zbar.Qr.ScanResult
import cn.bertsir.zbar.QrManager
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/** Resumes the waiting scan with the decoded text (once; later results are dropped). */
class ScanContinuationCallback(
    private val continuation: CancellableContinuation<String?>,
) : QrManager.OnScanResultCallback {
    override fun onScanSuccess(result: ScanResult) {
        if (continuation.isActive) continuation.resume(result.content)
    }
}
