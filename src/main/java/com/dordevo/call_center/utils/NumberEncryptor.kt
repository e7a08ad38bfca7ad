package com.dordevo.call_center.utils

import mh.awesome.util.AESUtils

/**
 * How phone numbers travel to the backend: AES with the project's AESUtils key, as upper-case hex
 * (the backend reads them back with the same key).
 */
object NumberEncryptor {
    private val encrypted = Regex("([0-9A-F]{32})+")

    fun encrypt(number: String): String = AESUtils.encrypt(number, AESUtils.PASSWORD)

    /** Encrypts a plain number; a number that is already encrypted (read from the call log) stays as it is. */
    fun encryptNumber(number: String): String =
        if (encrypted.matches(number)) number else encrypt(number)
}
