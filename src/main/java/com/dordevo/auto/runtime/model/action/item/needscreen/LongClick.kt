package com.dordevo.auto.runtime.model.action.item.needscreen

import com.dordevo.auto.runtime.model.params.LongClickParams

/**
 * 长按操作
 */
open class LongClick(params: LongClickParams) : Press<LongClickParams>(params) {
}
