/*
 * Names a preferences file and its optional subdirectory for createDataStore, which reads only
 * dsName and prefixPath.
 */
package com.dordevo.call_center.utils

import mh.awesome.util.FileSizeUnit

data class DataStoreConfig(
        val dsName: String,
        val prefixPath: String?,
        val maxSize: FileSizeUnit?
)
