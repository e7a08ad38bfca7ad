package com.dordevo.auto.core

import com.dordevo.auto.AccEventListener
import com.dordevo.auto.core.acc.AccUtil
import com.dordevo.auto.util.LsLog

/**
 * MelodyClient.Config 的内部部分：脚本信息来源的标志位与无障碍事件记录开关
 */
abstract class MelodyConfigInternal {

    /**
     * 从网络获取脚本信息
     */
    val MODE_REMOTE = 1

    private val accEventRecorder = AccEventListener {
        with(AccUtil) {
            LsLog.v("AccEvent", "[${it.eventType.eventTypeToString()}] windowId:${it.windowId}, ${it.accNodeInfo?.details(false)}")
        }
    }

    /**
     * 开启时登记记录全部无障碍事件的监听，关闭时注销
     */
    protected fun toggleAccEventRecorder(old: Boolean, new: Boolean) {
        if (old == new) return
        runCatching {
            if (new) {
                accServiceCallbackCollection.registerEventListener(accEventRecorder, -1)
            } else {
                accServiceCallbackCollection.unregisterEventListener(accEventRecorder)
            }
        }
    }
}
