/*
 * Gesture actions on an OCR result, each reporting its outcome as a Boolean.
 */
package com.dordevo.auto.runtime.module.find.inter.ocr

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface OcrResultAction {

    fun click(): Boolean

    fun doubleClick(): Boolean

    fun longClick(): Boolean
}
