/*
 * Holds one row's display values next to its underlying data. The overrides make two rows equal
 * whenever everything shown matches, whatever their data, so content comparisons look only at what
 * is drawn.
 */
package mh.awesome.melody.ext.internal.ui.data

data class TaskItem<Data : Any>(
    val data: Data,
    val title: String = "",
    val desc: String = "",
    val stateText: String = "",
    val stateTextColor: Int? = null,
    val stateIcon: Int? = null,
    val timeText: String = "",
    val bgColor: Int? = null,
    val tagPeriodVisible: Boolean = false,
    val tagBackgroundVisible: Boolean = false,
) {
    // Equality and hash cover only the displayed fields; `data` is left out.
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        // The star projection lets items with different Data types still compare equal.
        if (other !is TaskItem<*>) return false
        return title == other.title &&
            desc == other.desc &&
            stateText == other.stateText &&
            stateTextColor == other.stateTextColor &&
            stateIcon == other.stateIcon &&
            timeText == other.timeText &&
            bgColor == other.bgColor &&
            tagPeriodVisible == other.tagPeriodVisible &&
            tagBackgroundVisible == other.tagBackgroundVisible
    }

    /**
     * Mixes the same nine fields that equals checks, using the usual 31 multiplier, so equal items
     * always hash alike.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + desc.hashCode()
        result = 31 * result + stateText.hashCode()
        // A null colour or icon adds 0, so null and 0 hash alike, though equals still tells them
        // apart.
        result = 31 * result + (stateTextColor ?: 0)
        result = 31 * result + (stateIcon ?: 0)
        result = 31 * result + timeText.hashCode()
        result = 31 * result + (bgColor ?: 0)
        result = 31 * result + tagPeriodVisible.hashCode()
        result = 31 * result + tagBackgroundVisible.hashCode()
        return result
    }
}
