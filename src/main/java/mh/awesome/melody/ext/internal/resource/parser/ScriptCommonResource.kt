/*
 * Parses the script's data string as JSON and returns each "downloadResource" entry that
 * SRJson.fromJson accepts. Null data, a missing key or a non-array value gives an empty list.
 */
package mh.awesome.melody.ext.internal.resource.parser

import com.dordevo.auto.model.ScriptData
import com.google.gson.JsonObject
import mh.awesome.util.GsonUtil

object ScriptCommonResource : SRJson.Provider {

    override val scriptUid: String = ""

    override fun provide(scriptData: ScriptData): List<SRJson> {

        return scriptData.data?.let {
            val json = GsonUtil.from(it, JsonObject::class.java)
            json["downloadResource"]?.takeIf {
                it.isJsonArray
            }?.asJsonArray?.mapNotNull {
                SRJson.fromJson(it.asJsonObject)
            }
        } ?: emptyList()
    }
}
