package com.dordevo.auto

import android.view.KeyEvent

/**
 * Synchronous, unlike the suspending listeners. The returned Boolean decides whether later
 * interceptors run.
 */
interface KeyEventInterceptor {
    /**
     * @return true 表示事件已处理，
     * 后续注册的EventInterceptor将不再得到通知
     * false 表示事件未处理 ，处理后继续通知下一个拦截器
     */
    fun onKeyEvent(keyEvent: KeyEvent): Boolean
}
