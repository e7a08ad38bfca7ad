package com.dordevo.auto.core

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.dordevo.auto.model.JsEngineProperty
import mh.awesome.log.LogCallback
import mh.awesome.util.GsonUtil

/**
 * 初始化入口，保存应用 Context
 *
 */
class AutoInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        INSTANCE = context.applicationContext as Application
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var INSTANCE: Application
            internal set

        /**
         * 引擎版本信息，首次读取时从资源 JsEngineProperty 解析
         */
        val JS_ENGINE: JsEngineProperty by lazy {
            val json = INSTANCE.assets.open("JsEngineProperty").bufferedReader().use { it.readText() }
            GsonUtil.from(json, JsEngineProperty::class.java)
        }

        /**
         * 接收 Melody 日志的回调
         */
        var logCallback: LogCallback? = null

        fun invokeLogCallback(logLevel: Int, logTag: String, logMessage: String?) {
            logCallback?.callback(logLevel, logTag, logMessage)
        }
    }
}
