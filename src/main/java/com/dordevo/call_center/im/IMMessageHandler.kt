package com.dordevo.call_center.im

import app.auth.CallCenterClient
import com.dordevo.call_center.database.user.entity.IMCallCommand
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mh.awesome.log.LsLog

/**
 * The session's handling of IM commands: a call command is kept in the user's database
 * (im_call_command, state 0 until it is called out) and noted in the user's log; a message without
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
            withContext(Dispatchers.IO) {
                session.userDatabase.imCallCommandDao.upsert(
                    IMCallCommand(
                        uniqueKey = message.id,
                        plainNumber = number,
                        state = 0,
                        createTime = message.time * 1000L,
                        callOutTime = 0L,
                        errorMsg = null,
                        callEndTime = 0L,
                    )
                )
            }
            session.publicLog.i("im", "收到外呼指令")
        }
        command.contacts?.let { session.publicLog.i("im", "收到联系人指令:${it.list.size}个") }
    }
}
