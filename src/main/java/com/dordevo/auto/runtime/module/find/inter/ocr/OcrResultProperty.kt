/*
 * One OCR match: its text, and its bounds as a V8Object.
 */
package com.dordevo.auto.runtime.module.find.inter.ocr

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface OcrResultProperty {

    fun bounds(): V8Object

    fun text(): String
}
