/*
 * Adds a type-specific resource for this script uid to the SnsResource base, and only sns type 3
 * produces one.
 */
package mh.awesome.melody.ext.internal.resource.parser

import com.google.gson.JsonObject
import java.util.concurrent.TimeUnit
import mh.awesome.melody.ext.internal.KtxInternal.asStringIfNotNull
import mh.awesome.util.Encoder

object ScriptWxSnsResource : SnsResource() {

    override val scriptUid: String = "com.dordevo.wx.sns"

    override fun provideCustomSnsResource(snsType: Int, snsData: JsonObject): List<SRJson> {
        return when (snsType) {
            // Gives one thumbnail limited to 64 * 1024 = 65536 bytes, saved as md5(url).jpg and
            // kept 30 minutes (1800 seconds). A missing thumbMediaUrl or any other type gives an
            // empty list.
            3 -> {
                snsData["thumbMediaUrl"]?.asStringIfNotNull()?.let {
                    listOf(
                        SRJson(
                            it,
                            sizeLimit = 64L * 1024,
                            savePath = Encoder.md5(it) + ".jpg",
                            lifeDuration = TimeUnit.MINUTES.toSeconds(30)
                        )
                    )
                }
            }
            else -> null
        } ?: emptyList()
    }
}
