/*
 * Defines the access contract and one shared instance built lazily: the first instance() call
 * creates it from that context, and later calls return the same object whatever context they pass.
 */
package mh.awesome.melody.ext.utils

import android.content.Context
import androidx.annotation.IntRange
import mh.awesome.melody.ext.internal.utils.DndAccessImpl

interface DndAccess {

    sealed class State {
        object Active : State()

        data class InActive(@IntRange(from = 0) val delay: Long = 0) : State()
    }

    fun isGranted(): Boolean

    fun isEffective(): Boolean

    fun setState(state: State)

    fun setIsEffective(value: Boolean)

    companion object {
        @Volatile
        private var mInstance: DndAccessImpl? = null

        fun instance(context: Context): DndAccess {
            // The second null check inside the lock stops two racing threads from each building an
            // instance, and the volatile read skips the lock once one exists.
            return mInstance ?: synchronized(this) {
                mInstance ?: DndAccessImpl(context).apply {
                    mInstance = this
                }
            }
        }
    }
}
