/*
 * Writes each login flag value it receives to the info log under the "InitApp" tag.
 */
package app.startup

import mh.awesome.log.LsLog

class UserLoginFlagLogger {
    suspend fun invoke(userLoginFlag: Int) {
        LsLog.i("InitApp", "UserLoginFlag updated:$userLoginFlag")
    }
}
