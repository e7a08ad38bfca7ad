/*
 * Turns a script's JSON payload into a list of SRJson download entries for social posts. provide
 * parses the data and reads snsType and snsData. Type 1 goes to the built-in media parser; any
 * other type goes to provideCustomSnsResource, which subclasses override and which returns nothing
 * by default. The built-in parser keeps only image or video items that match the post's mediaType.
 * It builds each local path from the save directory, an MD5 of the URL and the format.
 */
package mh.awesome.melody.ext.internal.resource.parser

import app.download.model.FileType
import com.dordevo.auto.model.ScriptData
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import mh.awesome.melody.ext.internal.KtxInternal.asBooleanIfNotNull
import mh.awesome.melody.ext.internal.KtxInternal.asLongIfNotNull
import mh.awesome.melody.ext.internal.KtxInternal.asStringIfNotNull
import mh.awesome.util.Encoder
import mh.awesome.util.GsonUtil

abstract class SnsResource : SRJson.Provider {
    companion object {
        //<editor-fold desc = 社交类型结构">
        const val normalSnsType = 1
        const val linkSnsType = 3

        /**
         * The literals 1 and 2 compared in provideDefaultSnsResource hold the same values as these
         * two constants.
         */
        const val mediaTypeImage = 1
        const val mediaTypeVideo = 2

        //</editor-fold>
    }

    /**
     * Null data skips the let block and yields an empty list. snsType must be present, because a
     * missing key fails on asInt.
     */
    override fun provide(scriptData: ScriptData): List<SRJson> {
        scriptData.data?.let {
            val json = GsonUtil.from(it, JsonObject::class.java)
            val snsType = json["snsType"].asInt
            val snsData = json.getAsJsonObject("snsData")
            return if (snsType == normalSnsType) {
                provideDefaultSnsResource(snsData)
            } else {
                provideCustomSnsResource(snsType, snsData)
            }
        }
        return emptyList()
    }

    /**
     * Hook for every snsType other than 1. The empty default means those posts produce no
     * downloads unless a subclass overrides it.
     */
    open fun provideCustomSnsResource(snsType: Int, snsData: JsonObject): List<SRJson> {
        return emptyList()
    }

    private fun provideDefaultSnsResource(snsData: JsonObject): List<SRJson> {
        //<editor-fold desc = Parse Resource">
        val mediaType = snsData["mediaType"].asInt
        // Only image (1) or video (2) posts are parsed. Any other mediaType falls through to the
        // empty list.
        if (mediaType == 1 || mediaType == 2) {
            val dir = snsData["mediaSaveDir"]?.asStringIfNotNull()
            // Without a save directory no target path can be built, so the post yields nothing.
            if (dir != null) {
                return snsData.getAsJsonArray("mediaList")
                    .filter { it.asJsonObject["mediaType"].asInt == mediaType }
                    .mapNotNull {
                        val obj = it.asJsonObject
                        val url = obj["url"].asString
                        val format = obj["format"]?.asStringIfNotNull()

                        if (format != null) {
                            // For dir "/sns" and format "jpg" the target is "/sns/<md5 of
                            // url>.jpg", so the same URL always maps to the same file.
                            // updateLastModified defaults to false when absent.
                            SRJson(
                                url, format,
                                obj["size"]?.asLongIfNotNull(),
                                obj["sizeLimit"]?.asLongIfNotNull(),
                                obj["md5"]?.asStringIfNotNull(),
                                "$dir/${Encoder.md5(url)}.$format",
                                obj["lifeDuration"]?.asLongIfNotNull(),
                                obj["updateLastModified"]?.asBooleanIfNotNull() ?: false,
                                obj["targetLastModified"]?.asLongIfNotNull()
                            ).apply {
                                // Uses the post-level mediaType, which every kept item shares
                                // because of the filter above.
                                targetFileType = if (mediaType == 1) {
                                    FileType.IMAGE
                                } else {
                                    FileType.VIDEO
                                }
                            }
                        } else null
                    }
            }
        }
        //</editor-fold>
        return emptyList()
    }
}
