/*
 * Holds a volume type and a level, and toString shows both.
 */
package com.dordevo.auto.runtime.model.params

internal class VolumeParams(
    val type: Int,
    val level: Int
) : ActionParams() {
    override fun toString(): String {
        return "${super.toString()},type=$type,level=$level"
    }
}
