/*
 * Builds the text of a failed script assertion, choosing its wording by which kind of assertion
 * context failed.
 */
@file:JvmName("ScriptExceptionKt")

package com.dordevo.auto.runtime.exception

import com.dordevo.auto.core.acc.AccUtil
import com.dordevo.auto.runtime.model.AssertContext
import com.dordevo.auto.util.appinfo.AppInfoCache

/**
 * Stick names the expected app and the current foreground app; Watch adds the node's details with
 * the flag true.
 */
fun assertExceptionMessage(context: AssertContext): String =
    when(context) {
        is AssertContext.Stick ->
            "${AppInfoCache.getDigest(context.packageName)}未在前台运行,当前前台应用:${AppInfoCache.getDigest(AccUtil.activePackageName())}"

        is AssertContext.Watch ->
            "控件失效或属性变更:${with(AccUtil) { context.nodeInfo.details(true) }}"
    }
