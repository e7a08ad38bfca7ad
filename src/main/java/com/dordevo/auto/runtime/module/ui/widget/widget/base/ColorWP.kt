/*
 * Turns color strings into Int colors with JsColorUtil.parse, passing a null parse result and
 * errorMsg to scriptNotNull.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.base

import com.dordevo.auto.runtime.module.ui.common.color.JsColorUtil
import com.dordevo.auto.util.scriptNotNull

class ColorWP : AbstractWP<String, Int>() {
    override fun convert(input: String, errorMsg: (() -> String)?): Int =
        JsColorUtil.parse(input).scriptNotNull(errorMsg)
}
