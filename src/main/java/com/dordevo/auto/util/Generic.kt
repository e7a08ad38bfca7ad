/*
 * Marker subclasses CLASS1 to CLASS5 stand for type-parameter positions, and index reads the
 * position from the last character of the simple name.
 */
package com.dordevo.auto.util

import kotlin.reflect.KClass
import kotlin.reflect.full.isSuperclassOf

/**
 * 用于泛型取值的占位类
 * 目前限定五个
 */
open class Generic {

    class CLASS1 : Generic()
    class CLASS2 : Generic()
    class CLASS3 : Generic()
    class CLASS4 : Generic()
    class CLASS5 : Generic()

    companion object {
        /**
         * 获取泛型位置
         */
        @Throws(Exception::class)
        fun index(kClass: KClass<*>): Int {
            // Rejects any class that is not Generic or a subclass of it.
            if (!(Generic::class.isSuperclassOf(kClass))) throw Exception("Generic.index不允许传入类：${kClass}")
            val sName=kClass.simpleName
            // CLASS3 gives 3, while Generic itself ends in "c", so toInt throws
            // NumberFormatException.
            val index = sName?.last().toString().toInt()
            return index
        }
    }
}
