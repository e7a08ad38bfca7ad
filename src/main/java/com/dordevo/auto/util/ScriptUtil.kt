/*
 * Reads the JsEngineProperty asset as text and parses it into a JsEngineProperty, turning any
 * parse exception into a ScriptException that keeps the cause; errors from reading the asset
 * happen outside the try and pass through unchanged.
 */
package com.dordevo.auto.util

import android.content.Context
import com.dordevo.auto.model.JsEngineProperty
import com.dordevo.auto.runtime.exception.ScriptException
import mh.awesome.util.AssetUtil
import mh.awesome.util.GsonUtil
import java.io.IOException

object ScriptUtil {

    @Throws(IOException::class)
    fun getJsEngineProperty(context: Context): JsEngineProperty {
        val json = AssetUtil.getStringFromAsset(context, "JsEngineProperty")
        return try {
            GsonUtil.from(json, JsEngineProperty::class.java)
        } catch (e: Exception) {
            throw ScriptException("Read JsEngineProperty error", e)
        }
    }

}
