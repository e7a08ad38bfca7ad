package com.dordevo.call_center.utils

/** The device's authorisation code (the enterprise helper's device id); throws when there is none. */
object AuthCodeProvider {
    fun requireAuthCode(): String =
        LazyConstants.authCode().also { require(it.isNotBlank()) { "auth code is blank" } }
}
