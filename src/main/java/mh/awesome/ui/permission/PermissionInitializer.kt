/*
 * Captures the Application at startup and exposes it, along with a shared coroutine scope on the
 * default dispatcher, from the companion object.
 */
package mh.awesome.ui.permission

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class PermissionInitializer : Initializer<Unit> {

  override fun create(context: Context) {
    app = context.applicationContext as Application
  }

  override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

  companion object {
    internal val defaultScope: CoroutineScope = CoroutineScope(Dispatchers.Default)

    // Because this is lateinit, reading it before create has run throws
    // UninitializedPropertyAccessException.
    lateinit var app: Application
      private set
  }
}
