/*
 * The close contract for runtime resources, suspending so that cleanup can await coroutine work.
 */
package com.dordevo.auto.runtime

interface MCloseable {

    /**
     * 关闭方法
     */
    suspend fun close()
}
