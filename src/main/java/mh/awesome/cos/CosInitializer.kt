package mh.awesome.cos

import android.app.Application
import android.content.Context
import androidx.startup.Initializer

/**
 * androidx.startup entry of the COS helper: keeps the application its clients read files and
 * build the COS service with.
 */
class CosInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        INSTANCE = context.applicationContext as Application
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    companion object {
        lateinit var INSTANCE: Application
            private set
    }
}
