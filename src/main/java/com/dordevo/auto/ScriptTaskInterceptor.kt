package com.dordevo.auto

import com.dordevo.auto.model.ScriptTaskMediator

/**
 * 运行时拦截器
 * 用于脚本运行时的拦截
 */
interface ScriptTaskInterceptor {

    /**
     * @see Chain
     */
    suspend fun intercept(chain: Chain): ScriptTaskMediator

}
