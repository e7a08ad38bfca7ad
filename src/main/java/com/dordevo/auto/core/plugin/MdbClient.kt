/*
 * Serves one socket peer on its own thread: on start it sends the device info as a type-4 frame,
 * then feeds every received byte into a PackageReceiver until the stream ends or fails. Outgoing
 * frames are written by send, and any read or write failure goes through disconnected, which
 * closes the socket and runs the callback.
 */
package com.dordevo.auto.core.plugin

import com.dordevo.auto.util.LsLog
import mh.awesome.util.GsonUtil
import java.io.DataOutputStream
import java.net.Socket

/**
 * 一个客户端线程
 * 可能来自本机或远程
 */
internal class MdbClient(private val socket: Socket, private val callback: MdbClient.() -> Unit) :
    Thread("MdbClient${Mdb.clientNumber.getAndIncrement()}") {

    private val input = socket.getInputStream()
    private val dos = DataOutputStream(socket.getOutputStream())

    private fun sendDeviceInfo() {
        val json = GsonUtil.toJson(Mdb.deviceInfo())
        LsLog.i("Mdb", "${name}发送设备信息:$json")
        send(4, json)
    }


    /**
     * Placed after the stream fields so that run, started here, sees them already initialized.
     */
    init {
        start()
        LsLog.i("Mdb", "${name}已连接:${socket.remoteSocketAddress}")
    }

    fun disconnected(msg: String) {
        if (!socket.isClosed) {
            LsLog.i("Mdb", "$name${socket.remoteSocketAddress}中断:$msg")
            socket.close()
        }
        // The callback runs even when the socket was already closed.
        callback()
    }

    override fun run() {
        var buffer = ByteArray(10240)
        var len: Int
        sendDeviceInfo()
        try {
            val pkgReceiver = PackageReceiver()
            while (true) {
                len = input.read(buffer)
                if (len == -1) {
                    disconnected("输入流中断")
                    break
                } else {
                    repeat(len) {
                        buffer[it].let { b ->
                            pkgReceiver.receive(b)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LsLog.i(e.stackTraceToString())
            disconnected("输入流-${e.message}")
        }
    }

    /**
     * 发送UTF-8
     */
    fun send(type: Byte, data: String) {
        val bytes = data.encodeToByteArray()
        // Frame layout is START_MARK, the type byte, the payload length as four big-endian bytes,
        // then the UTF-8 payload; a 300-byte payload gets the length bytes 00 00 01 2C.
        val preX = ByteArray(Mdb.HEAD_LENGTH + bytes.size)
        Mdb.START_MARK.copyInto(preX)
        var pointer = Mdb.START_MARK.size
        preX[pointer++] = type
        // 数据长度，4字节大端
        (Int.SIZE_BYTES - 1).downTo(0).forEach { i ->
            preX[pointer++] = (bytes.size shr 8 * i and 0xFF).toByte()
        }
        bytes.copyInto(preX, pointer)
        try {
            dos.write(preX)
            dos.flush()
        } catch (e: Exception) {
            disconnected("输出流-${e.message}")
        }
    }

    fun isRemoteClient() = socket.isRemoteSocket()

}
