package app.symbol

/**
 * 给一个原始字符串绑定编号的结构化数据
 *
 * 数据相关变量与标识:
 * 编号: rowId
 * 数据源字符串: symbol
 * ***/
class SymbolRecord(
    val rowId: Long,
    val symbol: String
)
