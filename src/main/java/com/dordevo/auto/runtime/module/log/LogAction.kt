package com.dordevo.auto.runtime.module.log

import com.dordevo.auto.runtime.module.JSRegister

/**
 * Exposed to scripts through JSRegister. The functions d, i, v, w and e differ only in the level
 * prefix written before the values. verboseFailureLog and outputVerboseLog set the same flag, so
 * the last call of either wins.
 */
@JSRegister
interface LogAction {
    /**
     * 在程序需要写日志的地方调用该函数，把程序运行时的某些变量、函数调用的运行结果等等重要信息保存到日志文件中，
     * 方便自己在脚本结束运行后有机会（也有可能没有机会）能够进行回顾和分析：哪些地方可以优化性能？需要调整哪些附加条件？
     *
     * @param log  Any 需要存档的变量数据
     */
    fun d(vararg log: Any)

    /**
     *  将当前界面的控件信息输出为字符串，保存到日志中
     */
    fun dumpWindows()

    /**
     * 在程序需要写日志的地方调用该函数，把程序运行时的某些变量、函数调用的运行结果等等重要信息保存到日志文件中，
     * 方便自己在脚本结束运行后有机会（也有可能没有机会）能够进行回顾和分析：哪些地方可以优化性能？需要调整哪些附加条件？
     *
     * @param log Any 需要存档的变量数据
     */
    fun e(vararg log: Any)

    /**
     * 在程序需要写日志的地方调用该函数，把程序运行时的某些变量、函数调用的运行结果等等重要信息保存到日志文件中，
     * 方便自己在脚本结束运行后有机会（也有可能没有机会）能够进行回顾和分析：哪些地方可以优化性能？需要调整哪些附加条件？
     *
     * @param log Any 需要存档的变量数据
     */
    fun i(vararg log: Any)

    /**
     * 开启或关闭冗长日志，当开启的时候，控件查找失败将会完整产生控件树的信息并写入日志
     *
     * @param output 为true则开启冗长日志，为false则关闭
     */
    fun outputVerboseLog(output: Boolean)
    /**
     * 在程序需要写日志的地方调用该函数，把程序运行时的某些变量、函数调用的运行结果等等重要信息保存到日志文件中，
     * 方便自己在脚本结束运行后有机会（也有可能没有机会）能够进行回顾和分析：哪些地方可以优化性能？需要调整哪些附加条件？
     *
     * @param log Any 需要存档的变量数据
     */
    fun v(vararg log: Any)

    /**
     * 在程序需要写日志的地方调用该函数，把程序运行时的某些变量、函数调用的运行结果等等重要信息保存到日志文件中，
     * 方便自己在脚本结束运行后有机会（也有可能没有机会）能够进行回顾和分析：哪些地方可以优化性能？需要调整哪些附加条件？
     *
     * @param log Any 需要存档的变量数据
     */
    fun w(vararg log: Any)

    /**
     * 开启或关闭完整日志，当开启的时候，控件查找失败将会完整产生控件树的信息并写入日志
     *
     * @param enable 为true则开启完整日志，为false则关闭
     */
    @Deprecated("改用outputVerboseLog")
    fun verboseFailureLog(enable: Boolean)


}
