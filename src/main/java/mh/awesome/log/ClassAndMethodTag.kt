/*
 * Builds a tag from the call stack. It skips frames whose class is this class, the printer, the
 * facade or any class passed in, then formats the first remaining frame as simple class name,
 * arrow, method name.
 */
package mh.awesome.log

import java.util.regex.Pattern

/**
 * 日志标签, 显示 类名 和 方法名
 *
 * 格式:
 * <pre>
 * ClassName->methodName
 * </pre>
 *
 * @param ignore 忽略指定类
 */
internal class ClassAndMethodTag(vararg ignore: Class<*>) : LogTagObtain {

    companion object {
        private const val MAX_TAG_LENGTH = 23
        /**
         * Matches trailing numeric anonymous-class suffixes, so Foo$1$2 becomes Foo.
         */
        private val ANONYMOUS_CLASS = Pattern.compile("(\\$\\d+)+$")
    }

    private val fqcnIgnore = mutableListOf(
        ClassAndMethodTag::class.java.name,
        LogPrinter::class.java.name,
        LsLog::class.java.name
    ).apply { addAll(ignore.map { it.name }) }

    private fun createStackElementTag(element: StackTraceElement): String {
        var tag = element.className.substringAfterLast('.')
        val m = ANONYMOUS_CLASS.matcher(tag)
        if (m.find()) {
            tag = m.replaceAll("")
        }
        return tag + "->" + element.methodName
    }

    /**
     * first throws NoSuchElementException if every frame belongs to an ignored class.
     */
    override fun obtain(): String = Throwable().stackTrace.first {
        it.className !in fqcnIgnore
    }.let { createStackElementTag(it) }

}
