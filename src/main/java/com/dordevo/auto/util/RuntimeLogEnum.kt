package com.dordevo.auto.util

/**
 * The runtime's own log files under [Paths.Files.runtimeLogPath]. LsLogRecorder splits each into
 * dated pieces beside it with the same suffix; CacheManager.gcRuntimeLog trims each group.
 */
enum class RuntimeLogEnum(val path: String) {
    ACC_EVENT(Paths.Files.accEventLogFilePath),
}
