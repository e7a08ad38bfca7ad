package common

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A millisecond timestamp as local "yyyy-MM-dd HH:mm:ss.SSS", for logs. */
fun Long.formatDateTime(): String =
    SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(Date(this))
