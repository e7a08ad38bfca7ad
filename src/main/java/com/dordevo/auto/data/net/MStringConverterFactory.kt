/*
 * Lets Retrofit read and write String bodies as raw text instead of JSON. Both methods claim only
 * the exact String type and return null for anything else, which makes Retrofit ask the next
 * registered factory.
 */
package com.dordevo.auto.data.net

import java.lang.reflect.Type
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Plain-text converter for String bodies (e.g. MelodyApi.getSelectImeScript); every other type is
 * left to the next factory (Gson).
 */
internal class MStringConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        if (type != String::class.java) return null
        // use closes the response body after reading, even if string() throws.
        return Converter<ResponseBody, String> { body -> body.use { it.string() } }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        if (type != String::class.java) return null
        // The body is sent with the UTF-8 text/plain type below, so "abc" becomes a 3-byte body.
        return Converter<String, RequestBody> { value -> value.toRequestBody(TEXT_PLAIN) }
    }

    private companion object {
        val TEXT_PLAIN = "text/plain; charset=UTF-8".toMediaType()
    }
}
