package com.dordevo.call_center.utils

import android.Manifest
import app.AppContextHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import mh.awesome.permission.PermissionRequester

/**
 * The permissions that the app needs before it can be used, and which of them are still denied.
 * Start-up waits until none is.
 */
object SelectedItemsStore {
    /** The permission screen's group of the app's required permissions. */
    val permissionGroup: List<Pair<String, List<String>>> = listOf(
        "必要权限" to listOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.GET_ACCOUNTS,
        )
    )

    val allItems: List<String> = permissionGroup.flatMap { it.second }

    /** The required permissions that are still denied. */
    val mutableSelection = MutableStateFlow<Set<String>>(emptySet())

    val selectedState: StateFlow<Set<String>> get() = mutableSelection

    /** Checks the required permissions again and returns the denied ones. */
    fun items(): List<String> {
        val denied = PermissionRequester.createChecker(AppContextHolder.context())
            .check(*allItems.toTypedArray())
        mutableSelection.value = denied.toSet()
        return denied
    }
}
