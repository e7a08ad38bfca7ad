/*
 * Builds a CustomApi for a runtime context, and a null result is skipped.
 */
package mh.awesome.melody.ext.custom_api

import com.dordevo.auto.MelodyRuntimeContext
import com.dordevo.auto.model.CustomApi

fun interface CustomApiFactory {

    fun create(context: MelodyRuntimeContext): CustomApi?
}
