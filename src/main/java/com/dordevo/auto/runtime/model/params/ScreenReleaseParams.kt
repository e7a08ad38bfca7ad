/*
 * Adds no fields to ActionParams; the class itself is the whole payload.
 */
package com.dordevo.auto.runtime.model.params

class ScreenReleaseParams : ActionParams()
