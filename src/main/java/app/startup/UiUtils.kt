package app.startup

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.AppController
import com.dordevo.auto.util.toast
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

object UiUtils {
    /**
     * Bound to the main looper so toasts posted from other threads run on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    val dateTimeFormat = SimpleDateFormat("MM-dd HH:mm:ss",Locale.CHINA)

    private val dateFormat = DateFormat.getDateInstance(DateFormat.LONG,Locale.CHINA)
    private val monthDayFormat = SimpleDateFormat("M月d日",Locale.CHINA)
    private val timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT,Locale.CHINA)
    fun Any.getSimpleClassName(): String {
        return javaClass.simpleName
    }

    fun View.setDebouncedClickListener(block: (View) -> Unit) {
        val durationInMillis = 800L
        setTag(1123461123, durationInMillis)
        setOnClickListener { view ->
            block(view) // 执行具体点击逻辑
        }
    }
    /**
     * A click within 800 ms of the previous one is dropped (ClickDispatcher kind 1 reads the
     * interval tag set here).
     */
    @JvmName("setDebouncedClickListenerOf")
    fun setDebouncedClickListener(view: View, block: (View) -> Any?) {
        view.setTag(1123461123, 800L)
        view.setOnClickListener(cn.jzvd.ClickDispatcher(view, { v: View -> block(v); Unit }, 1))
    }

    /** Hides the soft keyboard from the fragment's window. */
    fun hideKeyboard(fragment: Fragment) {
        val view = fragment.view ?: return
        ContextCompat.getSystemService(view.context, InputMethodManager::class.java)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showToast(msg: String) {
        val current = Thread.currentThread()
        val mainThread = Looper.getMainLooper().thread
        // toast must run on the main thread, so calls from other threads are posted and shown
        // later.
        if(current == mainThread)
            toast(msg)
        else {
            mainHandler.post {
                toast(msg)
            }
        }
    }
    fun getAppString(id:Int): String{
        return AppController.application.getString(id)
    }

    fun formatDateTime(dateTime: Long): String {
        // SimpleDateFormat is not thread-safe, so each call gets its own instance instead of
        // sharing one across threads.
        val format = SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA)
        return format.format(dateTime)
    }
}
