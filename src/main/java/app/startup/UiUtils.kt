/*
 * Holds shared UI helpers: Chinese-locale date formats, a main-thread handler that lets toasts be
 * shown from any thread, app string lookup, and click listeners that keep their interval and last
 * click time in view tags.
 */
package app.startup

import android.os.Handler
import android.os.Looper
import android.view.View
import app.AppController
import com.dordevo.auto.util.toast
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

object UiUtils {
    /**
     * Bound to the main looper, so posted blocks run on the UI thread; showToast relies on this
     * when it is called from background threads.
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
     * A click within 800 ms of the previous one is dropped; the view's tags hold the interval and
     * the last click's time.
     */
    @JvmName("setDebouncedClickListenerOf")
    fun setDebouncedClickListener(view: View, block: (View) -> Any?) {
        view.setTag(1123461123, 800L)
        view.setOnClickListener { v ->
            val now = System.currentTimeMillis()
            // A missing tag reads as 0, so the first click always passes, because now is far above
            // 800.
            val last = v.getTag(1123460103) as Long? ?: 0L
            v.setTag(1123460103, now)
            // Every click records its time, even a dropped one. Example: clicks at 1000, 1500 and
            // 2100 ms give gaps of 500 and 600, both under 800, so only the first click runs.
            if (now - last >= (v.getTag(1123461123) as Long? ?: -1L)) block(v)
        }
    }

    fun showToast(msg: String) {
        val current = Thread.currentThread()
        val mainThread = Looper.getMainLooper().thread
        // Shows the toast directly on the main thread; from any other thread it is posted through
        // mainHandler.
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
        // A new formatter is created on each call, so no instance is shared between calls; it uses
        // the device's default time zone.
        val format = SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA)
        return format.format(dateTime)
    }
}
