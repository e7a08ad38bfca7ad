/*
 * Loading dialog state; the empty constructor gives a hidden, cancelable default.
 */
package ui

data class LoadingDialogState(
    val isShow: Boolean,
    val text: String,
    val cancelable: Boolean
) {
    constructor() : this(false, "加载中…", true)
}
