package com.dordevo.auto.runtime.model.params

/**
 * Cancelling a vibration takes no arguments.
 */
class CancelVibrateParams : ActionParams()
