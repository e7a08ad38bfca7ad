/*
 * Makes Glide fetch URL-based images through an OkHttp client that carries a
 * TrafficStatsInterceptor. Glide calls registerComponents during setup, which swaps the default
 * GlideUrl loader for the OkHttp-backed one.
 */
package com.dordevo.auto.util

import android.content.Context
import com.dordevo.auto.core.stats.TrafficStatsInterceptor
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.LibraryGlideModule
import okhttp3.OkHttpClient
import java.io.InputStream

class JsGlideModule : LibraryGlideModule() {
    /**
     * Built once, on first use during registration, and then shared by every image load.
     */
    private val httpClient by lazy {
        OkHttpClient.Builder().addInterceptor(
            TrafficStatsInterceptor()
        ).build()
    }

    override fun registerComponents(
        context: Context,
        glide: Glide,
        registry: Registry
    ) {
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(httpClient))
    }
}
