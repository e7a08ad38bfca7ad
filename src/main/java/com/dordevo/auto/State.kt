package com.dordevo.auto

/**
 * 脚本的运行状态
 */
enum class State(val state: Int) {

    /**
     * 刚启动，正在加载中
     */
    STARTING(1),

    /**
     * 启动完毕， 本地函数初始化完毕
     */
    RUNNING(2),

    /**
     * 准备关闭
     */
    READY_TO_CLOSE(3),

    /**
     * 正在关闭, 其它脚本占用
     */
    CLOSING(4),

    /**
     * 完全关闭
     */
    CLOSED(5),

}
