/*
 * Base for storage params; it carries the store config that subclasses extend with their own
 * fields.
 */
package com.dordevo.auto.runtime.model.params

import com.dordevo.auto.runtime.module.storage.StorageModule

open class StorageParams(
    val config: StorageModule.MDataStoreConfig
): ActionParams() {
    override fun toString(): String {
        return "${super.toString()},config=$config"
    }
}
