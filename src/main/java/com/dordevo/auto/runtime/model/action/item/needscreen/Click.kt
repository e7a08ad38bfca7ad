package com.dordevo.auto.runtime.model.action.item.needscreen

import com.dordevo.auto.runtime.model.params.ClickParams

/**
 * Open so subclasses such as DoubleClick can reuse press behaviour with their own params.
 */
open class Click<T : ClickParams>(params: T) : Press<T>(params)
