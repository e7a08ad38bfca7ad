package mh.awesome.environmentcheck

import android.app.Application
import android.content.Context
import androidx.startup.Initializer

/**
 * androidx.startup entry of the environment checks: keeps the application the checkers register
 * their callbacks and receivers with.
 */
class EnvironmentCheckInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        app = context.applicationContext as Application
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    companion object {
        lateinit var app: Application
            private set
    }
}
