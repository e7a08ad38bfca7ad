/*
 * Converts chains of ScriptTask.Phase to and from a text format of uppercase keyword entries, and
 * plugs that format into Gson for fields of type ScriptTask.Phase.Initial. On read, Gson hands a
 * JSON string to deserialize, which calls dslToPhase to split it into entries, parse each into a
 * phase node and pass later nodes to next on the first. On write, serialize calls phaseToDsl,
 * which walks the chain with forEachNext and joins one entry per node with semicolons. The dslTo*
 * and *ToDsl helpers convert durations, booleans and start times in each direction, and one
 * SimpleDateFormat is shared by every parse and format call.
 */
package com.dordevo.auto.util

import android.annotation.SuppressLint
import com.dordevo.auto.model.ScriptTask
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import mh.awesome.util.MResult
import java.text.SimpleDateFormat

/**
 * Gson stores the value as one JSON string holding the whole chain; a null phase is written as an
 * empty string, which read turns back into null through the blank check in deserialize.
 */
class PhaseTypeAdapter : TypeAdapter<ScriptTask.Phase.Initial?>() {
    override fun read(reader: JsonReader): ScriptTask.Phase.Initial? {
        if (reader.peek() == JsonToken.NULL)
            // nextNull consumes the null token so the reader moves past it before returning.
            reader.nextNull().let { return null }
        return deserialize(reader.nextString())
    }

    @Synchronized
    override fun write(writer: JsonWriter, value: ScriptTask.Phase.Initial?) {
        writer.value(serialize(value))
    }

    companion object {
        /**
         * Writes the whole chain from value onward, not just the node itself, since justSelf is
         * false.
         */
        fun serialize(value: ScriptTask.Phase?) =
            value?.let { phaseToDsl(it, false) } ?: ""

        fun deserialize(value: String?): ScriptTask.Phase.Initial? {
            if (value.isNullOrBlank())
                return null
            // Only a chain whose first node is START yields a result; any other head casts to
            // null, as does a parse failure, which is logged first.
            return when (val result = dslToPhase(value)) {
                is MResult.Success -> result.value as? ScriptTask.Phase.Initial
                is MResult.Failure -> {
                    LsLog.e(result.message)
                    null
                }
            }
        }

        @SuppressLint("SimpleDateFormat")
        private val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        fun dslToPhase(ss: String): MResult<ScriptTask.Phase> {
            // Uppercasing first lets keywords, units and boolean letters be written in any case;
            // every later check compares against uppercase.
            val upper = ss.uppercase()
            val result: Any = try {
                // Newlines and semicolons both end an entry, so text written by phaseToDsl splits
                // back into one entry per node; entries starting with two backslashes are skipped.
                val phaseDsls = upper
                    .split("\n", ";")
                    .map { it.trim() }
                    .filter { it.isNotBlank() && !it.startsWith("\\\\") }
                // Each entry needs a keyword part of at least four letters, digits, spaces or
                // underscores, a colon, then parameter text; one bad entry rejects the whole input
                // before any node is built.
                if (phaseDsls.all { it.matches(Regex("[\\da-zA-Z _]{4,}:[\\da-zA-Z ~+_:.\\-]+?")) }.not())
                    return MResult.Failure("Phase DSL syntax error: $upper")
                var phase: ScriptTask.Phase? = null
                var dsl: String? = null
                for (str in phaseDsls) {
                    // Colons, underscores and spaces all separate tokens, so REPEAT_3:1 ~ 5M
                    // becomes REPEAT, 3, 1, ~, 5M and GOTO:REPEAT_3 becomes GOTO, REPEAT, 3.
                    val dslParams = str.split(":", "_", " ")
                        .filter { it.isNotBlank() }
                        .map { it.trim() }
                    val phaseNode = when (dslParams[0]) {
                        "START" -> {
                            // The start time is taken from everything after the first colon
                            // instead of the tokens, because a timestamp holds its own colons.
                            val time = dslToStartingTime(str.split(":", limit = 2)[1])
                            if (time == null) null
                            else ScriptTask.Phase.Initial(time)
                        }

                        "WAITING" -> {
                            val dur = dslToDuration(dslParams[1])
                            if (dur == null) null
                            else ScriptTask.Phase.Suspended(dur)
                        }

                        "BLOCK" -> {
                            val dur = dslToDuration(dslParams[1])
                            if (dur == null) null
                            else {
                                // The second BLOCK parameter may be left out and then reads as
                                // false.
                                val justSame = dslToBoolean(dslParams.getOrElse(2) { "~" })
                                if (justSame == null) null
                                else ScriptTask.Phase.Blocked(dur, justSame)
                            }
                        }

                        "READY" -> {
                            val fixed = dslToBoolean(dslParams[1])
                            if (fixed == null) null
                            else {
                                val dur = dslToDuration(dslParams[2])
                                if (dur == null) null
                                else ScriptTask.Phase.Ready(fixed, dur)
                            }
                        }

                        "REPEAT" -> {
                            // Missing tokens or non-numeric counts throw here and in GOTO; the
                            // catch below turns that into a Failure.
                            val roundNumber = dslParams[1].toInt()
                            val fixed = dslToBoolean(dslParams[2])
                            if (fixed == null) null
                            else {
                                // For REPEAT_3:1 ~ 5M this gives flag 3, fixed true, times -1 and
                                // duration 300000; phaseToDsl writes -1 back as ~.
                                val repeatTimes = if (dslParams[3] == "~") {
                                    -1
                                } else dslParams[3].toInt()
                                val duration = dslToDuration(dslParams[4])
                                if (duration == null) null
                                else ScriptTask.Phase.Repeat(
                                    flag = roundNumber,
                                    fixed = fixed,
                                    times = repeatTimes,
                                    duration = duration
                                )
                            }
                        }

                        "GOTO" -> {
                            ScriptTask.Phase.Label(dslParams[2].toInt())
                        }

                        else -> null
                    }

                    // The first entry that yields no node stops parsing; its text becomes the
                    // failure message and nodes built before it are dropped.
                    if (phaseNode == null) {
                        dsl = str
                        break
                    }
                    // The first node is the head that is returned; each later one is passed to
                    // next on the head.
                    if (phase == null)
                        phase = phaseNode
                    else phase.next(phaseNode)
                }
                // If every entry was blank or skipped, the loop never ran, so the result is the
                // string no phase and thus a Failure.
                dsl ?: phase ?: "no phase"
            } catch (e: Exception) {
                e.toString()
            }
            // Any String result, whether the bad entry, no phase or an exception text, becomes a
            // Failure; otherwise it is the head phase.
            return if (result is String) {
                MResult.Failure("Phase DSL syntax error: $result")
            } else MResult.Success(result as ScriptTask.Phase)
        }

        /**
         * "~" reads as false, "F" as false and "T" as true. Anything else is invalid.
         */
        private fun dslToBoolean(dsl: String) = when (dsl) {
            "0", "F" -> false
            "1", "T" -> true
            "~" -> false
            else -> null
        }

        private fun dslToDuration(dsl: String): Long? {
            // ~ stands for no duration and reads as -1.
            if (dsl == "~")
                return -1
            // The whole text must be one or more number-unit pairs; MS is tried before the single
            // letters, so 5MS is five milliseconds, not five minutes followed by a stray S.
            if (dsl.matches(Regex("^(\\d+(MS|[DHMS]))+\$")).not())
                return null
            var total = 0L
            val mf = Regex("(\\d+)(MS|[DHMS])").findAll(dsl)
            // Units may repeat in any order and all pairs are summed, so 1H30M gives 3600000 +
            // 1800000 = 5400000. A number too long for Long throws, which dslToPhase reports as a
            // Failure.
            for (f in mf) {
                val n = f.groupValues[1].toLong()
                val u = f.groupValues[2]
                val delta = when (u) {
                    "MS" -> n * 1
                    "S" -> n * 1_000
                    "M" -> n * 60_000
                    "H" -> n * 3_600_000
                    "D" -> n * 86_400_000
                    else -> 0L
                }
                total += delta
            }
            return total
        }

        /**
         * ~ means the current time; parse errors become null, which makes the START entry fail.
         */
        private fun dslToStartingTime(dsl: String) = if (dsl == "~")
            System.currentTimeMillis()
        else runCatching { formatter.parse(dsl)?.time }.getOrNull()

        private fun durationToDsl(duration: Long): String {
            var rest = duration
            if (rest == ScriptTask.Phase.TIMELESS)
                return "~"
            // Each step takes whole units from largest to smallest and keeps the remainder, so
            // 90061001 becomes 1D1H1M1S1MS and 5400000 becomes 1H30M, which dslToDuration reads
            // back to the same value.
            val dsl = buildString {
                if (rest >= 86_400_000) {
                    append("${rest / 86_400_000}D")
                    rest %= 86_400_000
                }
                if (rest >= 3_600_000) {
                    append("${rest / 3_600_000}H")
                    rest %= 3_600_000
                }
                if (rest >= 60_000) {
                    append("${rest / 60_000}M")
                    rest %= 60_000
                }
                if (rest >= 1_000) {
                    append("${rest / 1_000}S")
                    rest %= 1_000
                }
                if (rest > 0) {
                    append("${rest}MS")
                }
                // When no unit was written, as for zero, 0MS is emitted so the result still
                // matches the pattern dslToDuration expects.
                if (isBlank())
                    append("0MS")
            }
            return dsl
        }

        private fun startingTimeToDsl(startingTime: Long) = formatter.format(startingTime)
        private fun booleanToDsl(justSame: Boolean) = if (justSame) "1" else "0"
        /**
         * Each visited node becomes one entry; START is written with the shared formatter, so an
         * exact timestamp is kept rather than ~.
         */
        fun phaseToDsl(phase: ScriptTask.Phase, justSelf: Boolean = false): String {
            val dsl = buildString {
                phase.forEachNext { p -> with(p) {
                    append(
                        when (this) {
                            is ScriptTask.Phase.Initial -> "START:${startingTimeToDsl(startingTime)}"
                            is ScriptTask.Phase.Suspended -> {
                                "WAITING:${durationToDsl(duration)}"
                            }

                            is ScriptTask.Phase.Blocked -> {
                                "BLOCK:${durationToDsl(duration)} ${
                                    booleanToDsl(justSame)
                                }"
                            }

                            is ScriptTask.Phase.Ready -> {
                                "READY:${booleanToDsl(fixed)} ${durationToDsl(duration)}"
                            }

                            is ScriptTask.Phase.Repeat -> {
                                "REPEAT_${flag}:${booleanToDsl(fixed)} ${
                                    times.let { if (it == -1) "~" else it }
                                } ${durationToDsl(duration)}"
                            }

                            is ScriptTask.Phase.Label -> {
                                "GOTO:REPEAT_${flag}"
                            }

                            ScriptTask.Phase.Final -> "END"
                        }
                    )
                    // A separator goes only between nodes, and never when justSelf is set, so a
                    // single node gives a single entry.
                    if (justSelf.not() && next != null) append(
                        "; "
                    )
                    // The lambda's result is justSelf, handed back to forEachNext after each node.
                    justSelf
                } }
            }
            return dsl
        }

        private const val SECOND_MILLIS = 1000
        private const val MINUTE_MILLIS = 60 * SECOND_MILLIS
        private const val HOUR_MILLIS = 60 * MINUTE_MILLIS
        private const val DAY_MILLIS = 24 * HOUR_MILLIS
    }
}
