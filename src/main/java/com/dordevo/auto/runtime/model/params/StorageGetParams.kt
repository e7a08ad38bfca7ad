/*
 * Names one key in the store chosen by config, together with the Class its value is expected to
 * have.
 */
package com.dordevo.auto.runtime.model.params

import com.dordevo.auto.runtime.module.storage.StorageModule

class StorageGetParams<T : Any>(
    config: StorageModule.MDataStoreConfig,
    val key: String,
    val type: Class<T>
): StorageParams(config) {
    /**
     * Prints type by its class name, for example java.lang.String.
     */
    override fun toString(): String {
        return "${super.toString()},key=$key,type=${type.name}"
    }
}
