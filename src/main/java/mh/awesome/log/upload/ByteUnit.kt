/*
 * Turns byte counts into short text with 1024-based units: each Unit divides a count by its own
 * size and prints it with trailing zeros dropped, while Unspecified picks the largest unit not
 * above the count and hands the work to that unit's format, optionally with a replacement symbol.
 */
package mh.awesome.log.upload

object ByteUnit {
    class Unit(val length: Long, val symbol: String) {
        /**
         * 格式化为带单位的字符串
         *
         * @param byteLength byte-length
         * @param decimalPlaces 保留小数位数
         * @param unitSymbol 单位
         */
        fun format(byteLength: Long, decimalPlaces: Int = 2, unitSymbol: String = symbol): String {
            if (byteLength <= 0) return "0$unitSymbol"
            // For example 1536 bytes as KB with two places gives 1.50, trimmed to 1.5KB; 2048
            // gives 2.00, trimmed to 2KB.
            val num = String.format("%.${decimalPlaces}f", byteLength.toDouble() / length)
                .let { if ('.' in it) it.trimEnd('0').trimEnd('.') else it }
            return "$num$unitSymbol"
        }
    }

    val B = Unit(1L, "B")
    val Kb = Unit(1024L, "KB")
    val Mb = Unit(1024 * Kb.length, "MB")
    val Gb = Unit(1024 * Mb.length, "GB")
    val Tb = Unit(1024 * Gb.length, "TB")

    object Unspecified {
        // Thresholds are exclusive, so 1023 gives B and 1024 gives KB; zero and negative counts
        // fall through to B.
        fun getUnit(byteLength: Long): Unit = when {
            byteLength < Kb.length -> B
            byteLength < Mb.length -> Kb
            byteLength < Gb.length -> Mb
            byteLength < Tb.length -> Gb
            else -> Tb
        }

        /**
         * 根据 byteLength 大小，自动选择使用的单位
         *
         * @param byteLength byte-length
         * @param decimalPlaces 保留小数位数
         * @param symbols 如果有需要，可以自定义单位名，如 `[ByteUnit.Kb, "千字节"]`
         */
        fun format(
            byteLength: Long,
            decimalPlaces: Int = 2,
            symbols: Map<Unit, String>? = null,
        ): String {
            val unit = getUnit(byteLength)
            val symbol = symbols?.get(unit) ?: unit.symbol
            return unit.format(byteLength, decimalPlaces, symbol)
        }
    }
}
