package com.dordevo.auto.core.plugin

import androidx.annotation.WorkerThread
import com.dordevo.auto.util.LsLog
import mh.awesome.util.GsonUtil
import java.io.IOException
import java.net.DatagramPacket
import java.net.InetAddress
import java.net.MulticastSocket

private const val multicastIP = "239.5.6.7"//端口18000
private const val MULTICAST_RECEIVE_PORT = 18001

class RemoteClientDetector(private val allowYell: () -> Boolean) {
    private var socket = MulticastSocket(18000)
    private val response: ByteArray
        get() = "Eeee,i am ${GsonUtil.toJson(Mdb.deviceInfo())}".toByteArray()

    /**
     * 阻塞，侦听上线广播，（如允许）进行回复
     */
    @WorkerThread
    fun readyToRespond() {
        // A closed socket cannot be reused, so a fresh one is bound to 18000; this lets
        // readyToRespond run again after close().
        if (socket.isClosed) socket = MulticastSocket(18000)

        try {
            val buffer = ByteArray(1024)
            // 加入多播组
            val mulIp: InetAddress = InetAddress.getByName(multicastIP)
            socket.joinGroup(mulIp)
            while (true) {
                val packet = DatagramPacket(buffer, buffer.size)
                socket.receive(packet)
                // The buffer is reused for each packet, so only the first packet.length bytes
                // belong to this datagram; anything past 1024 bytes is cut off.
                val req = String(packet.data, 0, packet.length)
                LsLog.v("Mdb", "Detector:收到来自${packet.address}:${packet.port}的广播:$req")
                // A substring match, so any payload that contains the phrase triggers a reply.
                if ("Anybody here?" in req) {//如发现上线广播
                    yell()
                }
            }
        } catch (e: IOException) {
            // Reached when setup fails and also when close() makes the blocking receive throw,
            // which ends the loop.
            LsLog.w("Mdb", "Detector:广播接收关闭/初始化失败")
        }
    }

    @WorkerThread
    fun yell() {
        // allowYell is checked on every reply.
        if (!allowYell()) {
            LsLog.v("Mdb", "Detector:因为某些原因决定不回复广播")
            return
        }
        try {
            MulticastSocket().use { sendSocket ->
                val mulIp: InetAddress = InetAddress.getByName(multicastIP)
                // 加入多播组
                sendSocket.joinGroup(mulIp)
                val bytes = response
                // Sent to 18001, not the listening port 18000, so this instance's own receive loop
                // does not see its reply.
                val packet = DatagramPacket(bytes, bytes.size, mulIp, MULTICAST_RECEIVE_PORT)
                LsLog.v("Mdb", "Detector:发送广播:${String(bytes)}")
                sendSocket.send(packet)
            }
        } catch (e: IOException) {
            LsLog.w("Mdb", "Detector:通知广播发送失败")
        }
    }

    fun close() {
        socket.close()
    }

}
