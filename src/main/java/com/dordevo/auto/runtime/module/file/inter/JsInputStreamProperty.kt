/*
 * Declares no members; JsInputStream implements it beside its action interface.
 */
package com.dordevo.auto.runtime.module.file.inter

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface JsInputStreamProperty
