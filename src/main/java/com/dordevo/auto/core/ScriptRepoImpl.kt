/*
 * Exposes the script repository through a dynamic proxy, so every interface call first passes the
 * client-state check and the database-id check before it reaches this implementation.
 * Completed-task queries go to the task DAO of the current database, and each row is converted to
 * the external model. Activation and script-info calls are passed straight to the shared
 * repositories. An instance records the database id when it is built and rejects calls once that
 * id changes.
 */
package com.dordevo.auto.core

import androidx.paging.PagingSource
import com.dordevo.auto.MelodyClient
import com.dordevo.auto.ScriptRepo
import com.dordevo.auto.data.Repos
import com.dordevo.auto.data.db.ScriptDatabase
import com.dordevo.auto.data.db.dao.ScriptTaskDao
import com.dordevo.auto.model.ActivationCodeInfo
import com.dordevo.auto.model.ActivationInfo
import com.dordevo.auto.model.InstalledScript
import com.dordevo.auto.model.ScriptInfo
import com.dordevo.auto.model.ScriptTaskRecord
import com.dordevo.auto.model.internal.asExternal
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import mh.awesome.util.MResult
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy

internal class ScriptRepoImpl : ScriptRepo {

    /**
     * Captured once, at construction. Every later proxied call compares it with the live value
     * through mustNotObsolete.
     */
    private val id: Int = ScriptDatabase.id

    companion object {
        /**
         * The handler closure holds one implementation instance. Each proxy returned here
         * therefore keeps the id snapshot taken at this moment.
         */
        fun newInstance(): ScriptRepo {
            val impl = ScriptRepoImpl()
            return Proxy.newProxyInstance(
                Companion::class.java.classLoader,
                arrayOf(ScriptRepo::class.java)
            ) { o, method, os -> invokeProxy(impl, o, method, os) } as ScriptRepo
        }

        // Every call through the proxy checks client initialization and database validity first.
        private fun invokeProxy(impl: ScriptRepoImpl, o: Any?, method: Method?, os: Array<out Any?>?): Any? {
            MelodyClient.State.mustInited()
            impl.mustNotObsolete()
            return try {
                // The proxy passes a null argument array for zero-argument methods, so an empty
                // array is substituted before the reflective call.
                method?.invoke(impl, *(os ?: arrayOf<Any?>()))
            } catch (e: InvocationTargetException) {
                // Reflection wraps anything the implementation throws. Unwrapping it gives callers
                // the original exception, and the wrapper is kept only when it has no cause.
                throw e.cause ?: e
            }
        }
    }

    override fun getCompletedTaskList(limit: Int): List<ScriptTaskRecord> {
        return getScriptTaskDao().queryRecord(limit).map { it.asExternal() }
    }

    override fun getCompletedTaskListFlow(limit: Int): Flow<List<ScriptTaskRecord>> {
        // The outer map converts each emitted list, and the inner map converts each row. Every
        // database emission yields a freshly converted list.
        return getScriptTaskDao().queryRecordFlow(limit).map { it.map { it.asExternal() } }
    }

    override fun getCompletedTaskPagingSource(): PagingSource<Int, ScriptTaskRecord> {
        // Invoking the factory here builds a new PagingSource on each call. After a source is
        // invalidated, callers must call this method again for a new one.
        return getScriptTaskDao().queryRecordPagingData().map { it.asExternal() }
            .asPagingSourceFactory().invoke()
    }

    /**
     * Resolved on each call rather than cached, so it always uses whatever instance getInstance
     * returns at that time.
     */
    private fun getScriptTaskDao(): ScriptTaskDao = ScriptDatabase.getInstance().scriptTaskDao

    private fun mustNotObsolete() {
        if (id != ScriptDatabase.id) {
            throw IllegalStateException("\u8be5\u5bf9\u8c61\u4e0d\u53ef\u7528")
        }
    }

    override suspend fun activateScript(scriptUid: String, key: String): MResult<ActivationInfo> {
        // Activation calls add only the proxy checks, and pass a fixed false as the last argument.
        return Repos.activationInfoRepo().activateScript(scriptUid, key, false)
    }

    override suspend fun getActivationCodeAuthInfoList(): MResult<List<ActivationInfo>> {
        return Repos.activationInfoRepo().getActivationCodeAuthInfoList()
    }

    override suspend fun getActivationCodeInfo(activationCode: String): MResult<ActivationCodeInfo> {
        return Repos.activationInfoRepo().getActivationCodeInfo(activationCode, false)
    }

    override suspend fun getActivationInfo(scriptUid: String): MResult<ActivationInfo> {
        return Repos.activationInfoRepo().getActivationInfo(scriptUid, false)
    }

    override suspend fun getAllInstalledScript(): List<InstalledScript> {
        return Repos.scriptInfoRepo().getAllInstalledScript()
    }

    override fun getAllInstalledScriptWithFlow(): Flow<List<InstalledScript>> {
        return Repos.scriptInfoRepo().getAllInstalledScriptWithFlow()
    }

    override suspend fun getInstalledScript(scriptUid: String): InstalledScript? {
        return Repos.scriptInfoRepo().getInstalledScript(scriptUid)
    }

    override suspend fun getMostSuitableScriptInfo(scriptUid: String): MResult<ScriptInfo> {
        return Repos.scriptInfoRepo().getMostSuitableScriptInfo(scriptUid)
    }

    override suspend fun getScriptInfo(scriptUid: String, versionCode: Int): MResult<ScriptInfo> {
        return Repos.scriptInfoRepo().getScriptInfo(scriptUid, versionCode)
    }
}
