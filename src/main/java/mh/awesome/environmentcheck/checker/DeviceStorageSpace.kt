package mh.awesome.environmentcheck.checker

/**
 * Sizes stay raw Long values; each format getter recomputes its text on every read instead of
 * caching it.
 */
data class DeviceStorageSpace(val externalAvailableSpace: Long,
                              val externalTotalSpace: Long,
                              val internalAvailableSpace: Long,
                              val internalTotalSpace: Long) {
    val formatExternalAvailableSpace: String
        get() = formatFileSize(externalAvailableSpace)
    val formatExternalTotalSpace: String
        get() = formatFileSize(externalTotalSpace)
    val formatInternalAvailableSpace: String
        get() = formatFileSize(internalAvailableSpace)
    val formatInternalTotalSpace: String
        get() = formatFileSize(internalTotalSpace)
}
