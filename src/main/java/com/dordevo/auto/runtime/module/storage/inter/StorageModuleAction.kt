/*
 * Declares the typed get and put calls of a storage module marked with JSRegister: each getter
 * returns a nullable value, while each put and clearAll reports its outcome as a Boolean.
 */
package com.dordevo.auto.runtime.module.storage.inter

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface StorageModuleAction {
    fun getString(key: String): String?

    fun getInt(key: String): Int?

    fun getBoolean(key: String): Boolean?

    fun getDouble(key: String): Double?

    fun putString(key: String, value: String): Boolean

    fun putInt(key: String, value: Int): Boolean

    fun putBoolean(key: String, value: Boolean): Boolean

    fun putDouble(key: String, value: Double): Boolean

    fun clearAll(): Boolean
}
