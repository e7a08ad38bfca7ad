/*
 * Declares a single-method callback for main-thread clicks on an item, with its context.
 */
package mh.awesome.ui.permission.preference

import android.content.Context
import androidx.annotation.MainThread

fun interface MPreferenceOnClickListener<in T : Any> {
    @MainThread
    fun onClick(item: T, context: Context)
}
