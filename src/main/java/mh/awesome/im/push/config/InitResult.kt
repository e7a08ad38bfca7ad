/*
 * Init outcomes: a Success singleton or an Error subtype with a message; brand-lookup and vendor
 * errors all print as "InitError:" plus that message.
 */
package mh.awesome.im.push.config

sealed class InitResult {
    object Success : InitResult()
    open class Error(val message: String) : InitResult() {
        override fun toString(): String = "InitError:$message"
    }

    data class MissingConfig(val brand: String) : Error("缺少厂商:${brand}的配置信息")
    data class NotImplementBrand(val brand: String) : Error("未实现厂商:${brand}的离线推送")

    open class HuaWeiError(msg: String) : Error(msg)
    object HmsNeedUpgrade : HuaWeiError("HMS Core服务需要更新")

    class XiaoMiError(msg: String) : Error(msg)
}
