/*
 * Keeps the input connection and editor info that the setters receive, reads the keyboard lists
 * from InputMethodManager and secure settings, and does the text, delete and action operations
 * through the stored connection. A text operation only works after setImeConnection has received a
 * non-null connection. Until then it returns NOT_CONNECTED. Switching with enableMelodyIme needs
 * the Melody keyboard to be enabled already and Android 11 or later.
 */
package com.dordevo.auto.runtime.module.ime

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import com.dordevo.auto.AccService
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.exactResult

/**
 * The Melody keyboard ([ImeService]) state and the operations done through it. The text
 * operations return null on success, else the failure reason.
 */
internal object ImeUtilInternal : ImeUtilAction {

    /**
     * Volatile, so a connection set on one thread is seen by the thread that later runs inputText,
     * clickDeleteButton or clickActionButton.
     */
    @Volatile
    private var imeConnection: InputConnection? = null

    /**
     * Read only by clickActionButton to pick the editor action. When it is null, the operation
     * falls back to the enter key.
     */
    @Volatile
    private var imeEditorInfo: EditorInfo? = null

    /**
     * Passing null disconnects, so text operations return NOT_CONNECTED again.
     */
    fun setImeConnection(connection: InputConnection?) {
        imeConnection = connection
    }

    fun setImeEditorInfo(editorInfo: EditorInfo?) {
        imeEditorInfo = editorInfo
    }

    /**
     * Looked up on each access. The !! throws if the system service is unavailable.
     */
    private val inputMethodManager: InputMethodManager
        get() = AutoInitializer.INSTANCE.getSystemService(InputMethodManager::class.java)!!

    /**
     * Posted to the main looper, so the picker is shown from the main thread whatever thread calls
     * this.
     */
    override fun showImePicker() {
        Handler(Looper.getMainLooper()).post { inputMethodManager.showInputMethodPicker() }
    }

    override val installedIme: List<String>
        get() = inputMethodManager.inputMethodList.map { it.id }

    override val enabledIme: List<String>
        get() = inputMethodManager.enabledInputMethodList.map { it.id }

    /**
     * The secure setting can be null, and orEmpty turns that into an empty id.
     */
    override val defaultIme: String
        get() = Settings.Secure.getString(
            AutoInitializer.INSTANCE.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD
        ).orEmpty()

    // Same form as InputMethodInfo.getId
    override val melodyImeId: String
        get() = ComponentName(AutoInitializer.INSTANCE, ImeService::class.java).flattenToShortString()

    override fun navigateToVirtualKeyboardSettingActivity(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_INPUT_METHOD_SETTINGS))
    }

    /**
     * Makes the Melody keyboard the current one through the accessibility service's soft keyboard
     * controller (Android 11 and up) and waits up to 3 s for the switch.
     */
    fun enableMelodyIme(melodyRuntime: MelodyRuntime): String? {
        // Already the current keyboard, so nothing to do and the result is success.
        if (defaultIme == melodyImeId) return null
        if (!enabledIme.contains(melodyImeId)) return "Melody输入法未启用，请先在输入法设置中启用"
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return "当前系统版本不支持自动切换输入法，请手动切换"
        // A missing accessibility service or controller counts as a failed switch, the same as a
        // false result.
        val switched = AccService.instance?.softKeyboardController?.switchToInputMethod(melodyImeId) == true
        if (!switched) return "切换输入法失败"
        // The switch is only reported as done once the default keyboard setting reads back as
        // Melody's, checked by exactResult with 3000 and 100.
        return if (melodyRuntime.exactResult(3000, 100) { defaultIme == melodyImeId }) null else "切换输入法失败"
    }

    private fun connection(): InputConnection? = imeConnection

    private const val NOT_CONNECTED = "Melody输入法未连接输入框"

    fun inputText(content: String): String? {
        val connection = connection() ?: return NOT_CONNECTED
        // newCursorPosition 1 leaves the cursor just after the committed text.
        return if (connection.commitText(content, 1)) null else "输入失败"
    }

    fun clickDeleteButton(): String? {
        val connection = connection() ?: return NOT_CONNECTED
        return if (sendKey(connection, KeyEvent.KEYCODE_DEL)) null else "删除失败"
    }

    /**
     * Performs the editor's own action (search, send, done...), or presses enter when it has none.
     */
    fun clickActionButton(): String? {
        val connection = connection() ?: return NOT_CONNECTED
        // Masking keeps only the action bits. For example, IME_ACTION_SEARCH combined with
        // IME_FLAG_NO_EXTRACT_UI becomes IME_ACTION_SEARCH, which is performed as an editor
        // action. Missing editor info counts as UNSPECIFIED.
        val action = (imeEditorInfo?.imeOptions ?: EditorInfo.IME_ACTION_UNSPECIFIED) and EditorInfo.IME_MASK_ACTION
        val success = if (action == EditorInfo.IME_ACTION_NONE || action == EditorInfo.IME_ACTION_UNSPECIFIED) {
            sendKey(connection, KeyEvent.KEYCODE_ENTER)
        } else {
            connection.performEditorAction(action)
        }
        return if (success) null else "执行输入框动作失败"
    }

    /**
     * A key is a down event then an up event. If the down fails, && skips the up and the press
     * reports failure.
     */
    private fun sendKey(connection: InputConnection, keyCode: Int): Boolean =
        connection.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode)) &&
                connection.sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
}
