/*
 * Extension helpers shared by the custom API classes: null-aware Gson readers, extension and
 * file-type lookup from a path or URL, packing an MResult into a two-key map, relative Chinese
 * date text for a millisecond timestamp, and a task-state mapping. The date helper reads three
 * formatter fields of this object, so every caller shares the same instances.
 */
package mh.awesome.melody.ext.internal

import app.download.model.FileType

import com.dordevo.auto.model.ScriptTask
import com.google.gson.JsonElement

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import mh.awesome.melody.ext.task.data.TaskWithState
import mh.awesome.util.MResult

internal object KtxInternal {

    /**
     * Only JSON null gives null; any other element goes through Gson's own conversion, which
     * throws if it can't produce the type. The three readers below keep the same rule.
     */
    fun JsonElement.asIntIfNotNull(): Int? {
        return if (isJsonNull) null else this.asInt
    }

    fun JsonElement.asLongIfNotNull(): Long? {
        return if (isJsonNull) null else this.asLong
    }

    fun JsonElement.asBooleanIfNotNull(): Boolean? {
        return if (isJsonNull) null else this.asBoolean
    }

    fun JsonElement.asStringIfNotNull(): String? {
        return if (isJsonNull) null else this.asString
    }

    fun String.extensionToFileType(): FileType {
        // Locale.ROOT keeps the case mapping the same on every device, so "mp3" and "Mp3" both
        // match "MP3". An empty or unknown extension gives FILE.
        return when (uppercase(Locale.ROOT)) {
            "MP3", "WMA", "WAV", "AMR", "MMF", "OGG", "M4A" -> FileType.AUDIO
            "MP4", "WMV", "3GP", "AVI", "FLV", "MPG", "SWF" -> FileType.VIDEO
            "PNG", "JPG", "GIF", "WBMP" -> FileType.IMAGE
            else -> FileType.FILE
        }
    }

    fun String.getExtension(): String {
        return substringAfterLast('/')
            .substringAfterLast('\\')
            .substringAfterLast('.', "")
            .substringBefore("?")
            .trim()
    }

    /**
     * Builds the map every send method returns, with isSuccess and errorMsg read from the result.
     */
    fun MResult<*>.toSendMessageResultJsObjectMap(): Map<String, Any?> {
        return mapOf(
            "isSuccess" to isSuccess,
            "errorMsg" to messageOrNull(),
        )
    }

    /**
     * Zero or negative input gives 未知. In the current year, today shows only the time, and one or
     * two days back get 昨天 or 前天 before the time. Other days get month and day. Other years use
     * the long date. A time on 31 Dec, viewed on 1 Jan, takes the long form because the years
     * differ.
     */
    fun Long.toSmoothDateTime(): String {
        if (this <= 0L) return "未知"
        val calendar = Calendar.getInstance()
        val today = calendar.get(Calendar.DAY_OF_YEAR)
        val year = calendar.get(Calendar.YEAR)

        calendar.timeInMillis = this
        val theDay = calendar.get(Calendar.DAY_OF_YEAR)
        val yearOfThisDay = calendar.get(Calendar.YEAR)

        if (yearOfThisDay == year) {
            if (today == theDay) return formatTimeShort.format(this)
            if (today - theDay == 1) return "昨天" + formatTimeShort.format(this)
            if (today - theDay == 2) return "前天" + formatTimeShort.format(this)
            return formatDateShort.format(this) + formatTimeShort.format(this)
        } else {
            return formatDateLong.format(this)
        }
    }

    /**
     * A task whose id equals runningId is Running whatever its phase. Otherwise Ready, Suspended
     * and Blocked wrap the phase, and any other phase gives null.
     */
    fun ScriptTask.toTaskWithState(runningId: Int?): TaskWithState.State? {
        val id = id
        if (runningId != null && id == runningId) return TaskWithState.State.Running
        return when (val phase = rtPhaseInfo.phase) {
            is ScriptTask.Phase.Ready -> TaskWithState.State.Ready(
                phase
            )

            is ScriptTask.Phase.Suspended -> TaskWithState.State.Suspend(
                phase
            )

            is ScriptTask.Phase.Blocked -> TaskWithState.State.Blocked(
                phase
            )

            else -> null
        }
    }


    private val formatDateLong: DateFormat =
        DateFormat.getDateInstance(DateFormat.LONG, Locale.CHINA)
    private val formatDateShort: SimpleDateFormat =
        SimpleDateFormat("M月d日", Locale.CHINA)
    private val formatTimeShort: DateFormat =
        DateFormat.getTimeInstance(DateFormat.SHORT, Locale.CHINA)
}
