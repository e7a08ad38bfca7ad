/*
 * Takes an OCR statement string and returns a V8Object; FindModuleAction inherits it.
 */
package com.dordevo.auto.runtime.module.find.inter.ocr

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface FindOcrMainStatementConditionAction {

    fun ocr(
        statement: String,
    ): V8Object
}
