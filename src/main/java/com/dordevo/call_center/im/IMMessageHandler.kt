package com.dordevo.call_center.im

import android.content.Intent
import android.net.Uri
import app.AppController
import app.auth.CallCenterClient
import com.dordevo.call_center.database.user.entity.IMCallCommand
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mh.awesome.log.LsLog

/**
 * The session's handling of IM commands: a call command is kept in the user's database
 * (im_call_command, state 0 until it is called out), noted in the user's log and called out; a message without
 * a valid command is only logged.
 */
class IMMessageHandler {
    suspend fun handleMessage(message: IMMessage, session: CallCenterClient) {
        val command = message.command
        if (command == null) {
            LsLog.w("Im", "无效指令->$message")
            session.publicLog.e("im", "收到无效指令")
            return
        }
        val number = command.plainNumber
        if (!number.isNullOrBlank()) {
            val stored = IMCallCommand(
                uniqueKey = message.id,
                plainNumber = number,
                state = 0,
                createTime = message.time * 1000L,
                callOutTime = 0L,
                errorMsg = null,
                callEndTime = 0L,
            )
            val dao = session.userDatabase.imCallCommandDao
            withContext(Dispatchers.IO) { dao.upsert(stored) }
            session.publicLog.i("im", "收到外呼指令")
            // The command is called out at once; state 1 and its call-out time tie the call to it.
            val placed = withContext(Dispatchers.Main) {
                val app = AppController.application
                runCatching {
                    app.startActivity(
                        Intent(Intent.ACTION_CALL, Uri.parse("tel:$number")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }.onFailure { LsLog.w("Im", "外呼失败->${it.message}") }.isSuccess
            }
            if (placed) {
                withContext(Dispatchers.IO) { dao.upsert(stored.copy(state = 1, callOutTime = System.currentTimeMillis())) }
            }
        }
        command.contacts?.let { session.publicLog.i("im", "收到联系人指令:${it.list.size}个") }
    }
}
