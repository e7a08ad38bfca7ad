package com.dordevo.call_center.utils

import android.os.Environment
import java.io.File

/**
 * Finds the phone's own recording of a call: a file in one of the recorders' folders whose name
 * holds the call's number and that was last written between the call's start and matchEndTime.
 */
object CallRecordFinder {
    /** The folders that phones' call recorders save into, under the shared storage. */
    private val recordingDirs = listOf(
        "MIUI/sound_recorder/call_rec", "Recordings/Call", "Record/Call", "Sounds/CallRecord",
        "Music/Recordings/Call Recordings", "Recorder/call", "CallRecordings",
    )

    /** [encryptedNumber] is the number as NumberEncryptor gives it; the newest match wins. */
    fun findCallRecording(encryptedNumber: String, createTime: Long, matchEndTime: Long): File? {
        val root = Environment.getExternalStorageDirectory()
        return recordingDirs.asSequence()
            .flatMap { File(root, it).listFiles()?.asSequence() ?: emptySequence() }
            .filter { it.isFile && it.lastModified() in createTime..matchEndTime }
            .filter { file -> numbersIn(file.name).any { NumberEncryptor.encryptNumber(it) == encryptedNumber } }
            .maxByOrNull { it.lastModified() }
    }

    /** The digit runs of a file name, and all its digits together (for "138 0013 8000"). */
    private fun numbersIn(name: String): List<String> {
        val runs = Regex("\\d{3,}").findAll(name).map { it.value }.toList()
        return runs + runs.joinToString("")
    }
}
