/*
 * As an androidx.startup Initializer without dependencies, create stores the Application in the
 * companion, next to a shared coroutine scope on Dispatchers.Default.
 */
package mh.awesome.im.core

import android.app.Application
import android.content.Context

import androidx.startup.Initializer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal class IMHelperInitializer : Initializer<Unit> {

    companion object {
        val defaultScope: CoroutineScope = CoroutineScope(Dispatchers.Default)

        /**
         * Reading app before create has run throws UninitializedPropertyAccessException.
         */
        lateinit var app: Application
            private set
    }

    override fun create(context: Context) {
        app = context.applicationContext as Application
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
