/*
 * Stores script tasks and their run records through the scriptTaskDao of ScriptDatabase, and
 * fetches the selected input-method script over MelodyHttpClient. Task inserts convert the task to
 * an entity, optionally delete the old row first, and return the task copied with the DAO's id.
 * Record inserts build a ScriptTaskRecordInternal from a task and its result, save it locally, and
 * bump a shared counter that periodically prunes old records.
 */
package com.dordevo.auto.data

import com.dordevo.auto.data.db.ScriptDatabase
import com.dordevo.auto.data.net.MelodyHttpClient
import com.dordevo.auto.model.internal.ScriptResultWrapper
import com.dordevo.auto.model.internal.ScriptTaskInternal
import com.dordevo.auto.model.internal.ScriptTaskRecordInternal
import com.dordevo.auto.model.internal.asEntity
import com.dordevo.auto.util.LsLog
import mh.awesome.util.MResult
import mh.awesome.util.parse

class ScriptTaskRepo {

    //每100次，清理一次记录
    private var insertedRecordCount = 0

    private suspend fun insertRecordToServer(taskRecord: ScriptTaskRecordInternal) =
            MelodyHttpClient.instance.call {
                uploadScriptTaskRecord(taskRecord)
            }.parse()

    private suspend fun realInsert(
        scriptTaskInternal: ScriptTaskInternal,
        deleteIfIdIsExists: Boolean
    ): ScriptTaskInternal {
        val dao = getDao()
        val scriptTaskEntity = scriptTaskInternal.asEntity()
        // With deleteIfIdIsExists the DAO deletes the row holding the task's current id before
        // inserting; either way the returned id becomes the id of the copy.
        val id = if (!deleteIfIdIsExists) dao.insert(scriptTaskEntity)
        else dao.deleteAndInsert(scriptTaskEntity, scriptTaskInternal.id)
        return scriptTaskInternal.copy(id = id.toInt())
    }

    //选中的输入法
    suspend fun getSelectImeScript() = with(MelodyHttpClient) {
        // The with block makes MelodyHttpClient the receiver, so instance here resolves to its
        // instance.
        instance.callLite {
            getSelectImeScript()
        }.parseLite()
    }

    //保存Task
    suspend fun insert(
        scriptTaskInternal: ScriptTaskInternal,
        deleteIfIdIsExists: Boolean = false
    ): MResult<ScriptTaskInternal> {
        // The result is always wrapped as Success; a failure inside realInsert propagates as an
        // exception instead.
        return MResult.Success(realInsert(scriptTaskInternal, deleteIfIdIsExists))
    }

    //仅本地保存TaskRecord
    suspend fun insertRecord(
        scriptTask: ScriptTaskInternal,
        scriptResultWrapper: ScriptResultWrapper
    ): ScriptTaskRecordInternal {
        val taskRecord = ScriptTaskRecordInternal.create(scriptTask, scriptResultWrapper)
        val dao = getDao()
        val localId = dao.insertRecord(taskRecord.convert())
        // The counter increments before the check, so pruning runs on the 99th, 199th, 299th
        // insert and so on.
        insertedRecordCount++
        //清理记录
        if (insertedRecordCount % 100 == 99) {
            getDao().deleteOutOfLimitRecord()
        }
        // A local id of -1 is only logged; the built record is still returned to the caller.
        if (localId == -1L) {
            LsLog.e("ScriptQueue", "ScriptTaskRecord插入失败,task:$scriptTask,result:$scriptResultWrapper")
        }
        return taskRecord
    }

    suspend fun insertRecordAndDeleteTask(
        scriptTask: ScriptTaskInternal,
        scriptResultWrapper: ScriptResultWrapper
    ): ScriptTaskRecordInternal {
        val taskRecord = ScriptTaskRecordInternal.create(scriptTask, scriptResultWrapper)
        val dao = getDao()
        // Unlike insertRecord, this DAO call both stores the record and removes its task, and it
        // shares the same prune counter.
        val localId = dao.insertRecordAndDeleteTask(taskRecord.convert())
        insertedRecordCount++
        //清理记录
        if (insertedRecordCount % 100 == 99) {
            getDao().deleteOutOfLimitRecord()
        }
        if (localId == -1L) {
            LsLog.e("ScriptQueue", "ScriptTaskRecord插入失败,task:$scriptTask,result:$scriptResultWrapper")
        }
        return taskRecord
    }

    suspend fun insert(scriptTasks: List<ScriptTaskInternal>, isDebug: Boolean): List<ScriptTaskInternal> {
        TODO("以后再加")
    }


    /**
     * The DAO is looked up again on each call rather than cached.
     */
    private fun getDao() = ScriptDatabase.getInstance().scriptTaskDao

    suspend fun deleteTask(scriptTask: ScriptTaskInternal) {
        getDao().delete(scriptTask.id)
    }

    suspend fun getAllTask() = getDao().queryTaskList()

    /**
     * Unlike the other reads, this one is not a suspend function.
     */
    fun getRecordList(limit: Int) = getDao().queryRecord(limit)

    suspend fun getTask(scriptTaskId: Int) = getDao().query(scriptTaskId)

}
