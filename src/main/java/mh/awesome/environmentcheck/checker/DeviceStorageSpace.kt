/*
 * Holds external and internal storage byte counts, available and total, and gives each as a
 * display string that formatFileSize recomputes on every read.
 */
package mh.awesome.environmentcheck.checker

data class DeviceStorageSpace(val externalAvailableSpace: Long,
                              val externalTotalSpace: Long,
                              val internalAvailableSpace: Long,
                              val internalTotalSpace: Long) {
    val formatExternalAvailableSpace: String
        get() = externalAvailableSpace.formatFileSize()
    val formatExternalTotalSpace: String
        get() = externalTotalSpace.formatFileSize()
    val formatInternalAvailableSpace: String
        get() = internalAvailableSpace.formatFileSize()
    val formatInternalTotalSpace: String
        get() = internalTotalSpace.formatFileSize()
}
