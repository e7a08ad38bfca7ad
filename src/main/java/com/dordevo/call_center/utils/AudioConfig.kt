package com.dordevo.call_center.utils

import java.io.File

data class AudioConfig(
    val sourceFile: File, val timeout: Long? = null
) {
    val format: String = "mp3"

    /**
     * format is declared in the body, so equals ignores it even though the hash mixes it in.
     */
    override fun hashCode(): Int =
        (sourceFile.hashCode() * 31 + format.hashCode()) * 31 + (timeout?.hashCode() ?: 0)

    override fun toString(): String = "Config(sourceFile=$sourceFile, format=$format, timeout=$timeout)"
}
