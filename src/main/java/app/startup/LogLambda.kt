/*
 * Suspending callback that toasts each non-null message through UiUtils.
 */
package app.startup

/**
 * 消息不为空时弹出提示
 */
val LogLambda: suspend (String?) -> Unit = { message ->
    message?.let {
        UiUtils.showToast(it)
    }
}
