package mh.awesome.util

/**
 * 将对象进行弱引用, 定义为一个委托属性
 */
fun <T> weak(initializer: () -> T) = Weak(initializer)
