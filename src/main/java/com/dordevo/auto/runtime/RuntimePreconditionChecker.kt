/*
 * Checks whether a script may start, and returns the first unmet condition as a ScriptResult. If
 * every check passes, it returns ScriptResult.Normal.
 */
package com.dordevo.auto.runtime

import android.text.TextUtils
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.model.Manifest
import com.dordevo.auto.model.ScriptInfo
import com.dordevo.auto.model.ScriptResult

/**
 * 脚本运行时前置条件检测
 */
object RuntimePreconditionChecker {


    /**
     * The checks run in order: an empty uid, then a minimum engine version above the current JS
     * engine's versionCode, then missing necessary permissions. The first failure is the result.
     */
    fun ScriptInfo.check(): ScriptResult {

        //前置脚本uid是否满足要求
        if (TextUtils.isEmpty(uid)) {
            return ScriptResult.ScriptCheckError("小应用uid参数错误")
        }


        //前置脚本引擎版本
        if (minEngineVersion > AutoInitializer.JS_ENGINE.versionCode) {
            return ScriptResult.JsEngineVersionTooLow(minEngineVersion)
        }

        //前置脚本权限
        val unreachedPermissions = Manifest.unreachedPermissions(necessary)
        // A nonzero value means some necessary permissions are still unmet. Their names are joined
        // with a full-width comma after the "缺少必要权限:" prefix, for example "缺少必要权限:A，B".
        if (unreachedPermissions != 0L) {
            return ScriptResult.MissingNecessaryPermission(
                unreachedPermissions,
                Manifest.permissionNames(unreachedPermissions).values.joinToString(
                    "，",
                    "缺少必要权限:"
                )
            )
        }
        return ScriptResult.Normal
    }
}
