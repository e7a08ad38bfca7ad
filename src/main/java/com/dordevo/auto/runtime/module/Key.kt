package com.dordevo.auto.runtime.module

/**
 * 模块键，name 为模块在脚本中的名称，T 为模块类型
 */
open class Key<T : JsModule>(val name: String)
