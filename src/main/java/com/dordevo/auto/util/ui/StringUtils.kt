/*
 * Converts formatted date-time strings to epoch milliseconds and back, and maps a timestamp to a
 * Chinese weekday label; parsing picks java.time or SimpleDateFormat by API level.
 */
package com.dordevo.auto.util.ui

import android.os.Build
import android.text.format.DateFormat

import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Calendar
import java.util.Locale

object StringUtils {

  fun conversionTime(
    time: String,
    format: String = "yyyy-MM-dd HH:mm:ss"
  ): Long? {
    // On API 26+ the text is read as UTC+8 wall time, but older devices use the default time zone,
    // so both paths agree only on devices set to UTC+8.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return try {
        LocalDateTime.parse(
          time,
          DateTimeFormatter.ofPattern(format)
        ).toInstant(ZoneOffset.ofHours(8)).toEpochMilli()
      } catch (e: DateTimeParseException) {
        // Malformed input yields null instead of throwing.
        e.printStackTrace()
        null
      }
    } else {
      val simpleDateFormat =
        SimpleDateFormat(format, Locale.getDefault())
      try {
        val date = simpleDateFormat.parse(time)
        date?.time
      } catch (e: ParseException) {
        e.printStackTrace()
        null
      }
    }
  }

  fun getWeek(time:Long):String{
    val c = Calendar.getInstance()
    c.setTimeInMillis(time)
    // The weekday follows the device's default time zone, not the fixed UTC+8 offset used when
    // parsing.
    return when(c.get(Calendar.DAY_OF_WEEK)){
      Calendar.MONDAY-> "周一"
      Calendar.TUESDAY-> "周二"
      Calendar.WEDNESDAY-> "周三"
      Calendar.THURSDAY-> "周四"
      Calendar.FRIDAY-> "周五"
      Calendar.SATURDAY-> "周六"
      Calendar.SUNDAY-> "周日"
      else-> ""
    }
  }

  fun conversionTime(
      time: Long,
      format: String = "yyyy-MM-dd HH:mm:ss"
  ): String {
    // Formats in the device's default time zone.
    return DateFormat.format(format, time).toString()
  }
}
