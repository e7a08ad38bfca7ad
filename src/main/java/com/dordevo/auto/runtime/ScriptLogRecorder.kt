/*
 * A function object that sends each script log message to Mdb on channel 0.
 */
package com.dordevo.auto.runtime

import com.dordevo.auto.core.plugin.Mdb

object ScriptLogRecorder : (String) -> Unit {

    override fun invoke(message: String) {
        Mdb.send(0, message)
    }
}
