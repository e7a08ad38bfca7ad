package com.dordevo.auto.runtime.model.params

/**
 * 轻触
 */
open class ClickParams(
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
    duration = 10,
    maxDuration = 20,
    ignoreWindowCover = ignoreWindowCover,
    disallowCoordinatesChange = disallowCoordinatesChange,
    useOriginalCoordinates = useOriginalCoordinates,
    useUnstableCoordinates = useUnstableCoordinates,
    ignoreClickResult = ignoreClickResult,
    ignoreWidgetState = ignoreWidgetState,
    noRetry = noRetry,
    delayMillis = delayMillis
)
