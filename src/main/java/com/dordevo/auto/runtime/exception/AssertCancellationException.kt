package com.dordevo.auto.runtime.exception

import com.dordevo.auto.runtime.model.AssertContext

import java.util.concurrent.CancellationException

/**
 * 断言取消
 */
class AssertCancellationException(
    val context: AssertContext,
    val cancelMessage: String?
) : CancellationException()
