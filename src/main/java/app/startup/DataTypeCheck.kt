/*
 * Reports whether the given environment state is a DoneStatus.
 */
package app.startup

import app.auth.AppEnvState
import app.auth.DoneStatus

class DataTypeCheck(private val value: AppEnvState) {
    suspend fun check(): Boolean {
        return value is DoneStatus
    }
}
