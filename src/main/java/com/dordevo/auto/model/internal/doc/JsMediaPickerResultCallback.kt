package com.dordevo.auto.model.internal.doc

import com.dordevo.auto.runtime.module.JSRegister
import com.dordevo.auto.runtime.module.ui.media.picker.MediaInfo

/**
 * 多媒体选择结果回调函数.
 */
@JSRegister
interface JsMediaPickerResultCallback : JsLambdaFunction {

    /**
     * 多媒体选择完成时回调.
     */
    fun invoke(result: Array<MediaInfo>)
}
