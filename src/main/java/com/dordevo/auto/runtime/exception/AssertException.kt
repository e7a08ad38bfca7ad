package com.dordevo.auto.runtime.exception

import com.dordevo.auto.runtime.model.AssertContext

/**
 * 断言失败，context 为失败的断言
 *
 */
class AssertException(val context: AssertContext, message: String) : ScriptException(message)
