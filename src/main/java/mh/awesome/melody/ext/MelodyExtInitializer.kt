/*
 * Uses the androidx App Startup Initializer to store the Application in a static field that other
 * code reads as MelodyExtInitializer.app. Reading app before create runs throws, because the field
 * is lateinit.
 */
package mh.awesome.melody.ext

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.startup.Initializer

/**
 * 初始化入口
 *
 */
class MelodyExtInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        this.setApp(context)
    }

    /**
     * No other initializer has to run before this one.
     */
    override fun dependencies(): List<Class<out Initializer<*>>>  = emptyList()

    private fun setApp(context: Context) {
        app = context.applicationContext as Application
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var app: Application
            private set
    }
}
