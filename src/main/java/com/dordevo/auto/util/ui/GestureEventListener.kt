package com.dordevo.auto.util.ui

interface GestureEventListener {

    /**
     * 开始手势动作
     */
    fun start(event: GestureEvent)

    /**
     * 停止手势动作，但未完全结束，绘制界面仍会保持显示
     */
    fun stop(event: GestureEvent? = null)

    /**
     * 完全清空手势动作，绘制界面也不会展示对应手势
     */
    fun clear(event: GestureEvent? = null)

}
