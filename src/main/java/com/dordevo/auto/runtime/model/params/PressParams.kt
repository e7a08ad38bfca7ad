/*
 * Holds the settings for one press action: the target as a PressMode, press durations, and flags
 * for window cover, coordinate handling, click result, widget state and retry. delayMillis is only
 * forwarded to NeedScreenActionParams and is not stored here.
 */
package com.dordevo.auto.runtime.model.params

/**
 * Base params for press actions
 */
open class PressParams(
    val pressMode: PressMode,
    val duration: Int,
    val maxDuration: Int,
    val ignoreWindowCover: Boolean,
    val disallowCoordinatesChange: Boolean,
    val useOriginalCoordinates: Boolean,
    val useUnstableCoordinates: Boolean,
    val ignoreClickResult: Boolean,
    val ignoreWidgetState: Boolean,
    val noRetry: Boolean,
    delayMillis: Int,
) : NeedScreenActionParams(delayMillis) {

    /**
     * Appends pressMode's own toString after the parent text, for example x=10,y=20 for a
     * Simulate, then every field by name.
     */
    override fun toString(): String {
        return "${super.toString()},$pressMode" +
                ", duration=$duration" +
                ", maxDuration=$maxDuration" +
                ", ignoreWindowCover=$ignoreWindowCover" +
                ", disallowCoordinatesChange=$disallowCoordinatesChange" +
                ", useOriginalCoordinates=$useOriginalCoordinates" +
                ", useUnstableCoordinates=$useUnstableCoordinates" +
                ", ignoreClickResult=$ignoreClickResult" +
                ", ignoreWidgetState=$ignoreWidgetState" +
                ", noRetry=$noRetry"
    }
}
