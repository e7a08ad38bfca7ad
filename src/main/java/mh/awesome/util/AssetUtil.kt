package mh.awesome.util

import android.content.Context
import java.io.IOException

object AssetUtil {

    /** The whole asset [name] read as UTF-8 text; throws IOException when it is missing. */
    @Throws(IOException::class)
    fun getStringFromAsset(context: Context, name: String): String =
        context.assets.open(name).bufferedReader().use { it.readText() }
}
