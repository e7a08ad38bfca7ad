/*
 * Action that hands params.filePath to Util.refreshMedia, with the AutoInitializer instance as
 * context.
 */
package com.dordevo.auto.runtime.model.action.item

import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.runtime.model.action.Action
import com.dordevo.auto.runtime.model.params.RefreshMediaParams
import com.dordevo.auto.util.Util

class RefreshMedia(params: RefreshMediaParams) : Action<RefreshMediaParams, Boolean>(params) {

    override fun perform(): Boolean {
        // A null or empty path returns false without calling; true only means the call was made.
        if (params.filePath.isNullOrEmpty()) return false
        Util.refreshMedia(AutoInitializer.INSTANCE, params.filePath)
        return true
    }
}
