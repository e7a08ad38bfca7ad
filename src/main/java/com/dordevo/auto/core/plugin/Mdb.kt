/*
 * Runs a TCP server on a fixed local port that accepts debug clients and broadcasts framed
 * messages to all of them, with the single instance created and torn down through the companion
 * object. Construction starts a bind loop, and once the port binds, initComponent wires a
 * USB-state listener, a remote-client detector and an accept loop. send hands each message to a
 * one-thread sender pool that walks the client list under mdbClientLock, the same lock the accept
 * loop and removal callbacks take. close cancels the jobs in a fixed order, disconnects clients,
 * shuts both pools and reports the final state.
 */
package com.dordevo.auto.core.plugin

import android.content.IntentFilter
import android.os.Build
import com.dordevo.auto.MelodyClient.Config
import com.dordevo.auto.MelodyClient.State
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.data.ds.DeviceData
import com.dordevo.auto.data.net.MelodyHttpClient
import com.dordevo.auto.util.DefaultThreadFactory
import com.dordevo.auto.util.LsLog
import com.dordevo.auto.util.appinfo.AppInfoCache
import java.io.IOException
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import mh.awesome.util.GsonUtil

/**
 * Mdb协议：
 * 协议字段：
 * 起始标识：4字节，0xF9 0xFA 0xFC 0xFD
 * 类型：1字节，
 *  - 0：日志消息
 *  - 1：指令响应消息
 *  - 4：设备信息
 * 数据长度：4字节
 * 数据：消息内容
 */
internal class Mdb {
    private lateinit var usbStateListener: UsbStateListener
    lateinit var remoteClientDetector: RemoteClientDetector

    private lateinit var serverSocket: ServerSocket

    /**
     * With zero core threads and a SynchronousQueue, every dispatch reuses an idle thread or
     * starts a new one, and idle threads end after 10 s, so the blocking accept loop and the flow
     * collector each keep a thread of their own.
     */
    private val csDispatcher = ThreadPoolExecutor(
        0, Int.MAX_VALUE, 10, TimeUnit.SECONDS,
        SynchronousQueue(), DefaultThreadFactory("Mdb-CS")
    ).asCoroutineDispatcher()
    private val csScope = CoroutineScope(csDispatcher)
    private val bindServerJob: Job
    private var waitClientJob: Job? = null
    private var detectorJob: Job? = null
    /**
     * One thread keeps messages in call order; once 1024 tasks are queued, DiscardPolicy drops
     * further sends without an error.
     */
    private val senderDispatcher = ThreadPoolExecutor(
        1, 1, 0, TimeUnit.MILLISECONDS, LinkedBlockingQueue(1024),
        DefaultThreadFactory("Mdb-Sender"), ThreadPoolExecutor.DiscardPolicy()
    ).asCoroutineDispatcher()
    private val senderScope = CoroutineScope(senderDispatcher)

    internal val mdbClientLock = Any()
    internal val mdbClients = arrayListOf<MdbClient>()

    private var lastSendTime = System.currentTimeMillis()
    private var sequenceDuration = System.currentTimeMillis()

    /**
     * Throttles bursts: with sends 100 ms apart, sequenceDuration stays at the burst start, and
     * after 3000 ms every send sleeps 300 ms; any gap of 300 ms or more starts a new burst. Only
     * the single sender thread calls it.
     */
    private fun checkSequenceDuration() {
        val nowTime = System.currentTimeMillis()
        val interval = nowTime - lastSendTime
        lastSendTime = nowTime
        if (interval < 300) {
            if (nowTime - sequenceDuration > 3000) Thread.sleep(300)
        } else {
            sequenceDuration = nowTime
        }
    }

    internal fun closeRemoteClient() {
        synchronized(mdbClientLock) {
            // Walks from the end so that a removal of the current entry during disconnected leaves
            // the entries still to visit at their indexes.
            for (i in mdbClients.lastIndex downTo 0) {
                val client = mdbClients[i]
                if (!client.isRemoteClient()) continue
                client.disconnected("USB已连接，中断远程客户端")
            }
        }
    }

    init {
        // Retries the bind every REBIND_INTERVAL, reporting FailedToBindPort after each failure,
        // until the port and components are set up.
        bindServerJob = csScope.launch {
            while (true) {
                try {
                    serverSocket = ServerSocket(SERVER_PORT)
                    initComponent()
                    break
                } catch (e: Exception) {
                    LsLog.w(TAG, "服务端口绑定失败:" + e.message)
                    State.mdbStateChanged(MdbState.FailedToBindPort(SERVER_PORT))
                    delay(REBIND_INTERVAL)
                }
            }
        }
    }

    private fun initComponent() {
        // The detector's condition is true only once the listener exists and USB reads as
        // disconnected; the isInitialized check covers the moment before the listener below is
        // assigned.
        remoteClientDetector = RemoteClientDetector {
            ::usbStateListener.isInitialized && !usbStateListener.usbStateFlow.value
        }

        usbStateListener = UsbStateListener()
        AutoInitializer.INSTANCE.registerReceiver(
            usbStateListener, IntentFilter("android.hardware.usb.action.USB_STATE")
        )
        // debounce(1000) acts only on a USB state that holds for a second, and collectLatest
        // cancels a handler still running when a newer state arrives.
        csScope.launch {
            usbStateListener.usbStateFlow
                .debounce(1000).collectLatest { isConnected ->
                    if (isConnected) {
                        closeRemoteClient()
                    } else {
                        remoteClientDetector.yell()
                    }
                }
        }
        waitClientJob = csScope.launch {
            while (true) {
                val socket: Socket
                try {
                    LsLog.i(TAG, "Client等待连接")
                    // accept blocks outside coroutine cancellation; closing serverSocket in close
                    // makes it throw IOException, which ends this loop.
                    socket = serverSocket.accept()
                } catch (e: IOException) {
                    LsLog.w(TAG, "Client连接错误:" + e.message)
                    break
                }
                LsLog.i(TAG, "Client请求连接:" + socket.remoteSocketAddress)
                if (usbStateListener.usbStateFlow.value && socket.isRemoteSocket()) {
                    socket.close()
                } else {
                    synchronized(mdbClientLock) {
                        mdbClients.add(
                            MdbClient(
                                socket
                            ) {
                                // The client's removal callback takes the same lock, so it cannot
                                // change the list while send is iterating it.
                                synchronized(mdbClientLock) {
                                    mdbClients.remove(this)
                                }
                            })
                    }
                }
            }
        }
        detectorJob = csScope.launch {
            remoteClientDetector.readyToRespond()
        }

        LsLog.i(TAG, "MDB已启动")
        State.mdbStateChanged(MdbState.Connected)
    }

    /**
     * Returns immediately; the broadcast runs later on the sender thread and blocks accepts and
     * removals for as long as it writes.
     */
    fun send(type: Byte, data: String) {
        senderScope.launch {
            checkSequenceDuration()
            synchronized(mdbClientLock) {
                LsLog.v(TAG, "send:$type->$data")
                for (client in mdbClients) {
                    client.send(type, data)
                }
            }
        }
    }

    /**
     * The bind job is joined first so initComponent cannot run mid-shutdown; the server socket is
     * closed before waitClientJob is joined because only that unblocks accept.
     */
    private fun close(state: MdbState) {
        csScope.launch {
            bindServerJob.cancelAndJoin()
            if (::serverSocket.isInitialized) {
                AutoInitializer.INSTANCE.unregisterReceiver(usbStateListener)
                remoteClientDetector.close()
                detectorJob?.cancelAndJoin()
                serverSocket.close()
                waitClientJob?.cancelAndJoin()

                synchronized(mdbClientLock) {
                    for (i in mdbClients.lastIndex downTo 0) {
                        mdbClients[i].disconnected("MDB服务关闭")
                    }
                }
            }
            csDispatcher.close()
            senderDispatcher.close()
            LsLog.i(TAG, "MDB关闭-${state.message}")
            State.mdbStateChanged(state)
        }
    }

    companion object {
        const val TAG = "Mdb"
        val START_MARK = byteArrayOf(0xF9.toByte(), 0xFA.toByte(), 0xFC.toByte(), 0xFD.toByte())
        const val TYPE_LOG: Byte = 0
        const val TYPE_COMMAND_RESPONSE: Byte = 1
        const val TYPE_DEVICE_INFO: Byte = 4
        const val TYPE_MARK_LENGTH = 1
        const val DATA_LENGTH_MARK_LENGTH = 4
        /**
         * 4 + 1 + 4 = 9 bytes of header before the data.
         */
        val HEAD_LENGTH = START_MARK.size + TYPE_MARK_LENGTH + DATA_LENGTH_MARK_LENGTH
        private const val SERVER_PORT = 18000
        private const val REBIND_INTERVAL: Long = 10000
        private var mdb: Mdb? = null
        val clientNumber = AtomicInteger(1)

        /**
         * The !! throws if AppInfoCache has no entry for this package; displayName falls back to
         * "manufacturer model".
         */
        fun deviceInfo(): Map<String, Any> {
            val packageName = AutoInitializer.INSTANCE.packageName
            val appInfo = AppInfoCache.get(packageName)!!

            val device = "${Build.MANUFACTURER} ${Build.MODEL}"
            return mapOf(
                "uuid" to MelodyHttpClient.instance.credentialProvider.lastUuid.toString(),
                "appName" to appInfo.name,
                "appPackageName" to appInfo.packageName,
                "versionName" to appInfo.versionName,
                "versionCode" to appInfo.versionCode,
                "displayName" to (Config.displayName ?: device),
                "deviceName" to device,
                "deviceId" to DeviceData.UNIQUE_ID
            )
        }

        @Synchronized
        fun connect() {
            // Does nothing unless the client is initialized or initializing and the config enables
            // MDB; an existing instance is kept.
            if (!State.isInitedOrIniting()) return
            if (!enable) return
            if (mdb == null) {
                mdb = Mdb()
            }
        }

        @Synchronized
        fun disconnect(state: MdbState) {
            // close runs asynchronously while the reference is cleared at once, so a following
            // connect builds a new instance whose bind loop retries until the old socket is
            // released.
            mdb?.close(state)
            mdb = null
        }

        fun onDeviceInfoChanged() {
            if (!State.isInitedOrIniting()) return
            if (!enable) return
            send(TYPE_DEVICE_INFO, GsonUtil.toJson(deviceInfo()))
        }

        fun send(type: Byte, data: String) {
            mdb?.send(type, data)
        }

        /**
         * The setter stores nothing; reads always come from Config.mdbEnable, and writes only
         * start or stop the server.
         */
        var enable: Boolean
            get() = Config.mdbEnable
            set(value) {
                if (value) connect()
                else disconnect(MdbState.Disable)
            }
    }
}

/**
 * 是否远程连接的socket。
 */
internal fun Socket.isRemoteSocket() = "/127.0.0.1" !in remoteSocketAddress.toString()
