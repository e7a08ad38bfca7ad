/*
 * Connection states, each with a connected flag and a display message; a port-bind failure carries
 * the port.
 */
package com.dordevo.auto.core.plugin

sealed class MdbState(val connected: Boolean, val message: String) {
    object Disable : MdbState(false, "禁用")
    object Connected : MdbState(true, "连接成功")
    object Closed : MdbState(false, "断开连接")
    class FailedToBindPort(port: Int) : MdbState(false, "服务端口绑定失败：$port")
}
