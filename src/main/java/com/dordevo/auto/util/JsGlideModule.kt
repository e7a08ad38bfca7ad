package com.dordevo.auto.util

import android.content.Context
import com.dordevo.auto.core.stats.TrafficStatsInterceptor
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import app.route.HttpClient2
import app.route.OkHttpBuilder
import loader.OkHttpLoaderFactory
import module.AccountUtils

class JsGlideModule : AccountUtils() {
    /**
     * Built on first use, then shared by every image load registered below.
     */
    private val httpClient by lazy {
        HttpClient2(
            OkHttpBuilder().addInterceptor(
                TrafficStatsInterceptor()
            )
        )
    }

    override fun registerComponents(
        context: Context,
        glide: Glide,
        registry: Registry
    ) {
        // Image requests go through this client, so TrafficStatsInterceptor sees them.
        registry.h(OkHttpLoaderFactory(httpClient))
    }
}
