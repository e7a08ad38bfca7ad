package com.dordevo.auto.runtime.model.params

import android.view.ViewConfiguration

/**
 * 双击
 */
class DoubleClickParams(
    pressMode: PressMode,
    // 是否忽略窗口遮挡
    ignoreWindowCover: Boolean,
    disallowCoordinatesChange: Boolean,
    useOriginalCoordinates: Boolean,
    useUnstableCoordinates: Boolean,
    ignoreClickResult: Boolean,
    ignoreWidgetState: Boolean,
    noRetry: Boolean,
    delayMillis: Int
) : ClickParams(
    pressMode = pressMode,
    ignoreWindowCover = ignoreWindowCover,
    disallowCoordinatesChange = disallowCoordinatesChange,
    useOriginalCoordinates = useOriginalCoordinates,
    useUnstableCoordinates = useUnstableCoordinates,
    ignoreClickResult = ignoreClickResult,
    ignoreWidgetState = ignoreWidgetState,
    noRetry = noRetry,
    delayMillis = delayMillis
) {
    // 两次点击时间间隔
    val interval = ViewConfiguration.getPressedStateDuration()
}
