/*
 * Exposes QR scanning to scripts. It reads an optional title and colour from the arguments, runs
 * the scan through QrCodeUtil, and returns the scanned text or null.
 */
package com.dordevo.auto.runtime.module.ui.media.qrcode

import android.graphics.Color

import com.dordevo.auto.R
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.JsModule
import com.dordevo.auto.runtime.module.Key
import com.dordevo.auto.runtime.module.ui.media.qrcode.inter.QrCodeAction
import com.dordevo.auto.runtime.subSync

class QrCodeModule(melodyRuntime: MelodyRuntime) : JsModule(KEY, melodyRuntime), QrCodeAction {

    companion object KEY : Key<QrCodeModule>("qrCode")

    override fun scan(vararg param: Any?): String? {
        val title = (param.getOrNull(0) as? String) ?: "扫一扫"
        /**
         * Any parse failure, including a missing or non-string second argument, falls back to the
         * app's primary colour resource.
         */
        val color = runCatching { Color.parseColor(param.getOrNull(1) as? String) }.getOrNull()
            ?: AutoInitializer.INSTANCE.resources.getColor(R.color.colorPrimary, null)
        return melodyRuntime.subSync { QrCodeUtil.scan(melodyRuntime, title, color) }
    }
}
