package com.dordevo.auto.runtime.model.params

import android.view.ViewConfiguration

/**
 * 长按
 */
class LongClickParams(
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
) : PressParams(
    pressMode = pressMode,
    duration = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getLongPressTimeout(),
    maxDuration = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getLongPressTimeout() + 1500,
    ignoreWindowCover = ignoreWindowCover,
    disallowCoordinatesChange = disallowCoordinatesChange,
    useOriginalCoordinates = useOriginalCoordinates,
    useUnstableCoordinates = useUnstableCoordinates,
    ignoreClickResult = ignoreClickResult,
    ignoreWidgetState = ignoreWidgetState,
    noRetry = noRetry,
    delayMillis = delayMillis
)
