package app.script

import app.auth.CallCenterClient
import com.dordevo.auto.model.ScriptEvent

/** A handler of one kind of event that scripts send to the app (MelodyClient.scriptEventFlow). */
abstract class CountRestriction {
    abstract fun handle(event: ScriptEvent, userEnv: CallCenterClient)
}
