/*
 * Represents a size counted in bits. The companion builds each larger unit by multiplying the
 * previous one, and the getters convert down with truncating integer division.
 */
package mh.awesome.util

class FileSizeUnit(/**
 * 1 Bit
 */
private val bit: Long) {

    operator fun invoke(time: Int) = times(time)

    fun times(time: Int) = FileSizeUnit(bit * time)

    fun bit() = bit

    fun byte() = bit() / 8

    /**
     * For example, KB holds 8192 bits, so byte() gives 1024 and kb() gives 1, while mb() truncates
     * to 0.
     */
    fun kb() = byte() / 1024

    fun mb() = kb() / 1024

    fun gb() = mb() / 1024

    fun tb() = gb() / 1024

    companion object {

        val Bit = FileSizeUnit(1)

        val Byte = Bit(8)

        val KB = Byte(1024)

        val MB = KB(1024)

        val GB = MB(1024)

        val TB = GB(1024)

    }
}
