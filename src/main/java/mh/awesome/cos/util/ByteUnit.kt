/*
 * Formats byte counts as short readable strings in 1024-based units. Unspecified.format picks a
 * unit with getUnit, then calls that Unit's format, using a symbol from the optional map when one
 * is given.
 */
package mh.awesome.cos.util

object ByteUnit {
    val B = Unit(1L, "B")

    val Kb = Unit(1024L, "KB")

    val Mb = Unit(1024L * 1024L, "MB")

    val Gb = Unit(1024L * 1024L * 1024L, "GB")

    val Tb = Unit(1024L * 1024L * 1024L * 1024L, "TB")

    object Unspecified {
        // Returns the largest unit not above byteLength, e.g. 1536 gives Kb; zero and negative
        // counts give B.
        fun getUnit(byteLength: Long): Unit {
            return when {
                byteLength < ByteUnit.Kb.length -> ByteUnit.B
                byteLength < ByteUnit.Mb.length -> ByteUnit.Kb
                byteLength < ByteUnit.Gb.length -> ByteUnit.Mb
                byteLength < ByteUnit.Tb.length -> ByteUnit.Gb
                else -> ByteUnit.Tb
            }
        }

        fun format(byteLength: Long, decimalPlaces: Int = 2, symbols: Map<Unit, String>? = null): String {
            val unit = getUnit(byteLength)
            return unit.format(byteLength, decimalPlaces, symbols?.get(unit) ?: unit.symbol)
        }
    }

    class Unit(val length: Long, val symbol: String) {
        fun format(byteLength: Long, decimalPlaces: Int = 2, unitSymbol: String = this.symbol): String {
            // Zero or negative counts give "0" plus the symbol; otherwise 1536 with Kb formats as
            // "1.50", then the trailing zeros and dot are trimmed, giving "1.5KB".
            return if (byteLength <= 0) "0$unitSymbol"
            else "${"%.${decimalPlaces}f".format(byteLength.toDouble() / length).let { if ('.' in it) it.trimEnd('0').trimEnd('.') else it }}$unitSymbol"
        }
    }
}
