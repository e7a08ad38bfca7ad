/*
 * Helpers that turn an HttpResult into nullable data or an MResult, plus a thin wrapper over
 * launch. parse unwraps a BaseResult envelope and checks its code, while parse2 passes the success
 * entity through unchanged. Both map HttpException to a failure with code and message, and
 * HttpFailure to a failure with only a message.
 */
package mh.awesome.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 *  一些扩展函数
 */

internal val codePredicate =
    { code: Int ->
        code == 200 || code == 0
    }

internal val baseResultPredicate = { it: BaseResult<*> ->
    codePredicate(it.code)
}


/**
 * 如果成功则返回该数据
 * 如果失败则返回null
 */
fun <T> HttpResult<T>.dataOrNull(): T? {
    return (this as? HttpResult.HttpSuccess)?.entity
}


/**
 * 启动协程
 */
fun CoroutineScope.http(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job {
    return launch(context, start, block)
}

/**
 * 解析返回的成功或失败结果
 *
 * [isSuccess] 对结果进行进一步处理，返回true表示成功，false表示失败，默认处理方式为判断 code 为 200 或 0
 */
@Deprecated(message = "用parse2")
fun <T> HttpResult<BaseResult<T>>.parse(isSuccess: (Int) -> Boolean = codePredicate): MResult<T> {
    return when (this) {
        is HttpResult.HttpSuccess -> {
            if (isSuccess(entity.code)) {
                val data = entity.data
                // A success code with null data still becomes a Failure, so parse never yields a
                // Success holding null.
                if (data != null) {
                    MResult.Success(data)
                } else {
                    MResult.Failure("接口返回数据异常")
                }
            } else {
                MResult.Failure(entity.code, entity.message)
            }
        }

        is HttpResult.HttpException -> MResult.Failure(code, errorMsg)
        is HttpResult.HttpFailure -> MResult.Failure(errorMsg)
    }
}

/**
 * 解析返回的成功或失败结果
 */
fun <T> HttpResult<T>.parse2(): MResult<T> {
    return when (this) {
        is HttpResult.HttpSuccess -> {
            MResult.Success(entity)
        }

        is HttpResult.HttpException -> MResult.Failure(code, errorMsg)
        is HttpResult.HttpFailure -> MResult.Failure(errorMsg)
    }
}
