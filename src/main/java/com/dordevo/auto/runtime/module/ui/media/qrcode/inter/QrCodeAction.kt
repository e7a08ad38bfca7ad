/*
 * Declares the scan action that scripts can call for QR codes.
 */
package com.dordevo.auto.runtime.module.ui.media.qrcode.inter

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface QrCodeAction {
    fun scan(vararg param: Any?): String?
}
