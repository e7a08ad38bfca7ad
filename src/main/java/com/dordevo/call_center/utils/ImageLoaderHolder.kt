/*
 * Builds a single ContactsApi when the object is first accessed and exposes it as imageLoader. The
 * setup starts from the application context and creates a custom data store, a logger wrapped by
 * com.bumptech.glide.c, a listener registry, and local and app storage. All of these, plus a false
 * flag, are passed to the ContactsApi constructor.
 */
package com.dordevo.call_center.utils

import android.content.Context
import com.dordevo.call_center.AppInitializer
import common.CommonHelpers
import contacts.ContactsApi
import contacts.ListenerRegistry
import contacts.LocalStore
import app.customdata.CustomDataStore
import events.ApiListener
import logging.AppLogger
import storage.AppStorage

object ImageLoaderHolder {

    val imageLoader: ContactsApi

    init {
        AppInitializer.application
        val context: Context = CommonHelpers.appContext()
        val customDataRegistry = CustomDataStore(1)
        val logger = AppLogger()
        val listenerRegistry = ListenerRegistry()
        val glideLogger = com.bumptech.glide.c(logger)
        val applicationContext = context.applicationContext
        val localStore = LocalStore(context.applicationContext.applicationContext)
        val appStorage = AppStorage(context.applicationContext.applicationContext)
        // The listener held by the logger wrapper is registered before the api is built
        listenerRegistry.listeners.add(glideLogger.b as ApiListener)
        imageLoader = ContactsApi(
                applicationContext,
                localStore,
                appStorage,
                glideLogger,
                customDataRegistry,
                listenerRegistry,
                false,
        )
    }

}
