/*
 * Moves upload tasks stored in the old database table into the work queue. migrateLegacyTasks
 * reads every stored task and deletes expired ones without enqueueing them. Each resource of a
 * remaining task becomes a request from buildUploadRequest, and the task row is deleted
 * afterwards.
 */
package app.callaudio

import com.dordevo.call_center.database.user.UserDatabase
import com.dordevo.call_center.database.user.entity.ResEntity
import com.dordevo.call_center.service.core.LoginStateConstrain
import com.dordevo.call_center.service.core.NetWorkConstrain
import com.dordevo.call_center.service.core.PhoneAudioAuthConstrain
import com.dordevo.call_center.service.core.UploadCallAudioWorker
import mh.awesome.log.LsLog
import mh.awesome.util.GsonUtil
import mh.awesome.work.Data
import mh.awesome.work.LiteWorkManager
import mh.awesome.work.LiteWorkRequest
import java.util.concurrent.TimeUnit

private const val TAG = "UploadCallAudio"

class LegacyUploadMigrator {


    suspend fun migrateLegacyTasks(database: UserDatabase, workManager: LiteWorkManager) {
        val resTaskDao = database.resTaskDao
        //把已经存在数据库的封装到worker里
        val oldIncompleteTask = resTaskDao.queryAllResTask()
        oldIncompleteTask.forEach { resTaskEntity ->
            if (resTaskEntity.isExpired) {
                //已经过期了，清除已经存在数据库里
                resTaskDao.delete(resTaskEntity)
                return@forEach
            }

            // The task row is deleted only after all of its resources are enqueued, so an
            // exception while enqueueing leaves the row in place for the next migration.
            resTaskEntity.res.forEach { resEntity ->
                LsLog.i(TAG, "旧版数据库待上传录音->${resEntity}")
                workManager.enqueue(buildUploadRequest(resEntity))
            }
            // 录音都已加入上传任务，删除数据库中的这个任务
            resTaskDao.delete(resTaskEntity)
        }
    }

    companion object {
        fun buildUploadRequest(param: ResEntity): LiteWorkRequest {
            return LiteWorkRequest.LiteWorkerBuilder(
                true,
                0L,
                UploadCallAudioWorker::class.java.name,
            ).apply {
                // The resource travels as Gson JSON under the key "data", so the reader has to use
                // the same key and a compatible ResEntity shape.
                data = 
                    Data.Builder().putString(
                        "data",
                        GsonUtil.toJson(param)
                    ).build()
                
                // This is computed at build time: a request built now expires 2 × 86,400,000 =
                // 172,800,000 ms later.
                expiredTime = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(2)
                logTag = "UploadCallAudio"
                constraints[NetWorkConstrain::class.java] = true
                constraints[LoginStateConstrain::class.java] = true
                constraints[PhoneAudioAuthConstrain::class.java] = true
            }.build()
        }
    }


}
