package app

/** String joins that the decompiled callers name. */
object StringConcat {
    fun concat(first: String, second: String?): String = first + second

    fun concatThreePlus(first: String, second: String, third: String?): String = first + second + third
}
