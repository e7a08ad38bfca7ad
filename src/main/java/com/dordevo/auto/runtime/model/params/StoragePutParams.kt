/*
 * Pairs one key with a non-null value of type T for the store chosen by config.
 */
package com.dordevo.auto.runtime.model.params

import com.dordevo.auto.runtime.module.storage.StorageModule

class StoragePutParams<T : Any>(
    config: StorageModule.MDataStoreConfig,
    val key: String,
    val value: T
): StorageParams(config) {
    /**
     * Prints value through its own toString.
     */
    override fun toString(): String {
        return "${super.toString()},key=$key,value=$value"
    }
}
