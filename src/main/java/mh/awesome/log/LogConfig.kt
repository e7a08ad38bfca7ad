package mh.awesome.log

/**
 *
 * @param printable 日志是否可打印
 * @param tagObtain 日志中 tag 获取器
 * @param separator 日志各部分之间的分隔符
 */
class LogConfig(
    var printable: Boolean = false,
    var tagObtain: LogTagObtain = LogTagObtain { "LsLog" },
    var separator: String = "->"
)
