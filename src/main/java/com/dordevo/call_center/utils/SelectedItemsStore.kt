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
    /** The permission screen's groups: the app's required permissions, then background running. */
    val permissionGroup: List<Pair<String, List<String>>> = listOf(
        "必要权限" to listOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.GET_ACCOUNTS,
        ),
        "推荐权限" to listOf("ui.permission.BACKGROUND_RUNNING"),
    )

    /** The required permissions (the first group). */
    val allItems: List<String> = permissionGroup.first().second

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
