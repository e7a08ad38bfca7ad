package com.dordevo.auto.runtime.module.task.inter

import com.dordevo.auto.runtime.module.JSRegister

/**
 * 任务(TaskModule)模块功能模块的使用定义
 */


@JSRegister
interface TaskModuleAction {

    /**
     * 按照指定的时间规则执行任务
     *
     * @param schedule 时间规则
     *
     */
    @Throws(InterruptedException::class)
    fun schedule(schedule: String)

    /**
     * 存储键值对数据
     *
     * @param key     要存储的key值,需要进行管理避免串值或被覆盖的问题
     * @param value   要存储的value值
     *
     * @return true 存储成功，false 存储失败
     *
     */
    fun store(key: String, value: String): Boolean

    /**
     * 获取键值对数据
     *
     * @param key  要获取的key值
     *
     * @return 键值对数据中key对应的value值,如果key不存在则返回null
     *
     */
    fun retrieve(key: String): String?
}
