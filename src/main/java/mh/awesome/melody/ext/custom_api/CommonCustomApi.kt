/*
 * Declares a custom API that installs an APK from a uri and reports whether installing is
 * possible.
 */
package mh.awesome.melody.ext.custom_api

import com.dordevo.auto.model.CustomApiRegister

@CustomApiRegister
interface CommonCustomApi {
    fun installApk(uri: String)

    fun canInstallApk(): Boolean
}
