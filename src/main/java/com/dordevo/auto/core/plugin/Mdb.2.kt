package com.dordevo.auto.core.plugin

import java.net.Socket

/**
 * 是否远程连接的socket。
 */
internal fun Socket.isRemoteSocket() = "/127.0.0.1" !in remoteSocketAddress.toString()
