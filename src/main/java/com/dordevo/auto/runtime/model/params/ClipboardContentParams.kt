/*
 * Text for a clipboard action; toString appends it to the base description.
 */
package com.dordevo.auto.runtime.model.params

class ClipboardContentParams(
    val content: String
) : ActionParams() {

    override fun toString()= "${super.toString()},content=$content"
}
