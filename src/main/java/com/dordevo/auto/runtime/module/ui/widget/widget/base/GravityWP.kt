/*
 * Maps gravity strings like "start|bottom" to Android Gravity flags via JsGravity, handing null
 * results to scriptNotNull.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.base

import com.dordevo.auto.util.scriptNotNull

class GravityWP : AbstractWP<String, Int>() {
    override fun convert(input: String, errorMsg: (() -> String)?) =
        JsGravity.getAndroidGravity(input).scriptNotNull(errorMsg)
}
