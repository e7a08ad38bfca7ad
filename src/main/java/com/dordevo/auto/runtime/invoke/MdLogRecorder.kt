/*
 * Collects log entries tagged by kind in one list and, on print, renders them twice: as Markdown
 * for mdLogOutput and as a looser text layout for logOutput. After rendering it empties the list.
 * The appending methods return this for chaining and lock on the instance.
 */
package com.dordevo.auto.runtime.invoke

import kotlin.random.Random

class MdLogRecorder(
    private val mdLogOutput: ((String) -> Unit)? = null,
    private val logOutput: ((String) -> Unit)? = null
) {
    /**
     * Each entry pairs a kind code from the companion constants with its text, and insertion order
     * is output order.
     */
    private val logs: MutableList<Pair<Int, String>> = mutableListOf()

    /**
     * Draws the next value from the companion's single seeded Random, so the sequence of tags
     * across all recorders repeats from run to run.
     */
    fun refreshTag() {
        tag = random.nextInt(1000000, 9999999)
    }

    @Synchronized
    fun addAll(mdLogRecorder: MdLogRecorder): MdLogRecorder {
        // Appends the other recorder's entries after this one's, taking only this instance's lock.
        logs.addAll(mdLogRecorder.logs)
        return this
    }

    @Synchronized
    fun bold(bold: String): MdLogRecorder {
        logs.add(BOLD to bold)
        return this
    }

    @Synchronized
    fun clear() {
        logs.clear()
    }

    @Synchronized
    fun divider(): MdLogRecorder {
        logs.add(DIVIDER to "")
        return this
    }

    @Synchronized
    fun log(vararg logs: Any): MdLogRecorder {
        // Arguments are joined with commas and no brackets, so log("a", 1) stores "a,1" and a call
        // with no arguments stores an empty line.
        this.logs.add(LOG to logs.joinToString(",", "", ""))
        return this
    }

    /**
     * Sends the string straight to both sinks without touching the buffer.
     */
    fun print(log: String) {
        mdLogOutput?.invoke(log)
        logOutput?.invoke(log)
    }

    @Synchronized
    fun subTitle(title: String): MdLogRecorder {
        logs.add(SUB_TITLE to title)
        return this
    }

    @Synchronized
    fun title(title: String): MdLogRecorder {
        logs.add(TITLE to title)
        return this
    }

    fun print(mdLogRecorder: MdLogRecorder) {
        // The other list is copied under its own lock, and that lock is released before this one
        // is taken, so the two locks are never held together.
        val other = synchronized(mdLogRecorder) { mdLogRecorder.logs.toList() }
        synchronized(this) {
            logs.addAll(other)
            print()
        }
    }

    @Synchronized
    fun print() {
        // An empty buffer sends nothing to either sink.
        if (logs.isEmpty()) return
        if (mdLogOutput != null) {
            // For example, title("Run") followed by log("ok") renders "### Run\nok\n".
            val md = buildString {
                logs.forEach {
                    when (it.first) {
                        TITLE -> {
                            append("### "); append(it.second)
                        }

                        SUB_TITLE -> {
                            append("#### "); append(it.second)
                        }

                        DIVIDER -> append("***")
                        BOLD -> {
                            append("**"); append(it.second); append("**")
                        }

                        else -> append(it.second)
                    }
                    append("\n")
                }
            }
            mdLogOutput.invoke(md)
        }
        if (logOutput != null) {
            val md = buildString {
                // This layout starts with a space-and-newline line and puts no space after the
                // heading marks, so the same entries give " \n###Run\nok\n".
                append(" \n")
                logs.forEach {
                    when (it.first) {
                        TITLE -> {
                            append("###"); append(it.second)
                        }

                        SUB_TITLE -> {
                            append("####"); append(it.second)
                        }

                        DIVIDER -> append("--------------------------------------------------------")
                        BOLD -> {
                            append("**"); append(it.second)
                        }

                        else -> append(it.second)
                    }
                    append("\n")
                }
            }
            logOutput.invoke(md)
        }
        // Entries are dropped even when both sinks are null, so every non-empty print empties the
        // buffer.
        clear()
    }

    companion object {
        private const val TITLE = 0
        private const val SUB_TITLE = 1
        private const val BOLD = 2
        private const val DIVIDER = 3
        private const val LOG = 4
        /**
         * A fixed seed shared by every instance.
         */
        private val random = Random(100)
    }

    /**
     * A seven-digit value from 1000000 to 9999998, since nextInt excludes its upper bound.
     */
    var tag: Int = random.nextInt(1000000, 9999999)
        private set
}
