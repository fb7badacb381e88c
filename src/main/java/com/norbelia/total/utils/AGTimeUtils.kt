/*
 * Turns epoch timestamps and durations into display strings, parses text back into times, and
 * gates callbacks on timestamps or flags kept in the default MMKV instance. Relative and localized
 * text comes from string resources read through AGBase.mContext, so that context must be set
 * before those methods run. Most date formatting goes through formatTime, which builds a new
 * SimpleDateFormat for each call, using the default locale and time zone. stringForTime alone
 * reuses the shared StringBuilder and Formatter, so its calls share mutable state.
 */
package com.norbelia.total.utils

import android.annotation.SuppressLint
import com.norbelia.total.AGBase
import com.norbelia.total.R
import com.tencent.mmkv.MMKV
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Formatter
import java.util.Locale

/**
 * 格式化时间
 */
object AGTimeUtils {

    /**
     * Shared buffer for stringForTime; sFormatter writes into it, and it is emptied before each
     * use so a result holds only the latest output.
     */
    var sFormatBuilder = StringBuilder()
    var sFormatter = Formatter(sFormatBuilder, Locale.getDefault())

    /**
     * Default pattern for formatTime, getCurrentTime, getTimeMillis and the last branch of
     * formatTimeWithDayContext; PATTERN2 uses underscores in place of the separators and is used
     * by getCurrentTimeByFile.
     */
    var PATTERN1 = "yyyy-MM-dd HH:mm:ss"
    var PATTERN2 = "yyyy_MM_dd_HH_mm_ss"

    /**
     * 格式化的时间
     */
    fun formatAnswerTime(threadTime: Int): String {
        // threadTime is in epoch seconds, and elapsed time picks the wording: under a minute is
        // just now, under an hour is whole minutes, under a day is whole hours. For example, 5400
        // seconds elapsed gives 1 hour. A future time gives a negative gap and also counts as just
        // now.
        val context = AGBase.mContext

        val currentTime = System.currentTimeMillis() / 1000
        val elapsedSeconds = currentTime - threadTime

        if (elapsedSeconds < 60) {
            return context.getString(R.string.time_just_now)
        } else if (elapsedSeconds < 60 * 60) {
            return context.getString(R.string.time_minutes_ago, (elapsedSeconds / 60).toInt())
        } else if (elapsedSeconds < 60 * 60 * 24) {
            return context.getString(R.string.time_hours_ago, (elapsedSeconds / 60 / 60).toInt())
        } else {
            /*
             * 天之前使用具体的时间
             */
            val calendarToday = Calendar.getInstance()
            val calendarThread = Calendar.getInstance()
            // Seconds are widened to Long before multiplying, so the millisecond value cannot
            // overflow Int.
            calendarThread.timeInMillis = 1000 * threadTime.toLong()
            // The day gap compares day of year and counts only within the same calendar year.
            // Today at day 40 and a post at day 35 gives 5 days ago, while a post from last
            // December fails the year test and is shown as a full date.
            val timeToday = calendarToday[Calendar.DAY_OF_YEAR]
            val timeThread = calendarThread[Calendar.DAY_OF_YEAR]

            // 几天前
            if (timeToday - timeThread <= 7 &&
                calendarToday[Calendar.YEAR] == calendarThread[Calendar.YEAR]
            ) {
                return context.getString(R.string.time_days_ago, timeToday - timeThread)
            }

            // 格式化时间
            return formatTime(
                threadTime * 1000L,
                context.getString(R.string.time_full_date_pattern)
            )
        }
    }

    /**
     * 课程学习时间格式
     */
    fun formatCourseStudyTime(timeSecond: Int): String {
        // Splits total seconds into whole hours and the remaining minutes, dropping seconds; 3725
        // gives 1 hour and 2 minutes.
        val hours = timeSecond / 3600
        val minutes = timeSecond / 60 % 60

        val context = AGBase.mContext

        return String.format(
            context.getString(R.string.format_hours_minutes_shorter),
            hours,
            minutes
        )
    }

    /**
     * 格式化开始的时间
     */
    fun formatLiveStartTime(startTime: Long): String {

        // startTime is in epoch milliseconds; both dates become yyyyMMdd strings, so the
        // comparison ignores the time of day.
        val takeDate = Date()
        takeDate.time = startTime
        val today = Date()
        val sdf = SimpleDateFormat("yyyyMMdd")
        val todayStr = sdf.format(today)
        val takeDay = sdf.format(takeDate)

        val context = AGBase.mContext
        if (takeDay == todayStr) {
            return context.getString(R.string.time_today_live, formatTime(startTime, "HH:mm"))
        } else {
            // Moving the current time forward 24 hours gives tomorrow's date string. Today and
            // tomorrow show only HH:mm inside their own resource strings; any other day uses the
            // resource date pattern.
            today.time = today.time + 1000L * 60 * 60 * 24
            val tomorrowStr = sdf.format(today)
            if (takeDay == tomorrowStr) {
                return context.getString(R.string.time_tomorrow_live, formatTime(startTime, "HH:mm"))
            }
        }

        return context.getString(R.string.time_date_live_pattern).let {
            formatTime(startTime, it)
        }
    }

    /**
     * 学习时间格式
     */
    fun formatStudyTime(timeSecond: Int): String {
        // Under one hour only minutes are shown; 3599 seconds gives 59 minutes, while 7260 gives 2
        // hours 1 minute.
        val hours = timeSecond / 3600
        val minutes = timeSecond / 60 % 60

        val context = AGBase.mContext

        return if (hours > 0) {
            String.format(
                context.getString(R.string.format_hours_minutes),
                hours,
                minutes
            )
        } else {
            String.format(
                context.getString(R.string.format_minutes),
                minutes
            )
        }
    }

    /**
     * 格式化时间
     */
    fun formatTime(timeMillis: Long, pattern: String = PATTERN1): String {
        // 格式化时间
        val actualTimeFormat = SimpleDateFormat(pattern)
        // timeMillis is epoch milliseconds, read in the default time zone; a fresh formatter per
        // call means no formatter instance is shared between callers.
        val threadDetailTimeText = actualTimeFormat.format(Date(timeMillis))

        return threadDetailTimeText
    }

    /**
     * 格式化时间
     */
    fun formatTimeWithDayContext(timestamp: Long): String {
        // timestamp is in epoch milliseconds. Both year and day of year must match, so the same
        // day a year earlier is not today. yesterday is stepped back one day through Calendar,
        // which rolls over month and year boundaries.
        val ansDate = Calendar.getInstance()
        ansDate.timeInMillis = timestamp
        val today = Calendar.getInstance()
        val yesterday = Calendar.getInstance()
        yesterday.add(Calendar.DAY_OF_MONTH, -1)

        val context = AGBase.mContext
        return when {
            ansDate.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                    ansDate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) -> {
                context.getString(R.string.today) +
                        " " +
                        SimpleDateFormat("HH:mm", Locale.getDefault()).format(ansDate.time)
            }

            ansDate.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) &&
                    ansDate.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR) -> {
                context.getString(R.string.yesterday) +
                        " " +
                        SimpleDateFormat("HH:mm", Locale.getDefault()).format(ansDate.time)
            }

            else -> {
                // Anything older than yesterday falls back to the full PATTERN1 timestamp.
                SimpleDateFormat(
                    PATTERN1,
                    Locale.getDefault()
                ).format(ansDate.time)
            }
        }

    }

    @SuppressLint("StringFormatMatches", "DefaultLocale")
    fun formatUptime(uptimeMillis: Long): String {
        // Splits a millisecond duration into days plus the remaining hours, minutes and seconds,
        // with the smaller parts padded to two digits; 90061000 ms gives 1 day, 01 hours, 01
        // minutes, 01 seconds.
        val seconds = uptimeMillis / 1000 % 60
        val minutes = uptimeMillis / (60 * 1000) % 60
        val hours = uptimeMillis / (60 * 60 * 1000) % 24
        val days = uptimeMillis / (24 * 60 * 60 * 1000)
        val context = AGBase.mContext
        val daysStr = context.getString(R.string.uptime_days)

        val hoursStr = context.getString(R.string.uptime_hours)

        val minutesStr = context.getString(R.string.uptime_minutes)

        val secondsStr = context.getString(R.string.uptime_seconds)

        return "$days $daysStr-${String.format("%02d", hours)} $hoursStr-${
            String.format(
                "%02d",
                minutes
            )
        } $minutesStr-${String.format("%02d", seconds)} $secondsStr"
    }


    fun fromatHHToInt(time: Long): Int {
        // time is in epoch seconds and is formatted as the hour of day in the default time zone,
        // so the result is 0 to 23; 0 is also returned when parsing fails.
        val timeMillis = time * 1000
        val hhText = formatTime(timeMillis, "HH")
        if (hhText.isNotEmpty()) {
            try {
                return hhText.toInt()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
        return 0
    }


    /**
     * 获取当前系统时间，格式为yyyy-MM-dd HH:mm:ss
     * @return String
     */
    fun getCurrentTime(): String {
        return formatTime(System.currentTimeMillis(), PATTERN1)
    }

    /**
     * 获取当前系统时间，格式为yyyy_MM_dd_HH_mm_ss
     * @return String
     */
    fun getCurrentTimeByFile(): String {
        return formatTime(System.currentTimeMillis(), PATTERN2)
    }

    fun getTimeMillis(time: String?): Long {
        if (time.isNullOrEmpty()) {
            return 0
        }
        //需要转换的时间
        //需要转换的时间格式
        var date: Date?
        try {
            // The text must match PATTERN1 and is read in the default time zone. Null, empty or
            // unparsable input returns 0, the same value as the epoch itself.
            val format = SimpleDateFormat(PATTERN1)
            date = format.parse(time)
            return date!!.time
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return 0
    }

    fun getWeekDay(timeMillis: Long): Int {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, the numbering getWeekDayUpperCase
        // expects.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeMillis
        return calendar[Calendar.DAY_OF_WEEK]
    }

    @SuppressLint("StringFormatMatches")
    fun getWeekDayUpperCase(weekDay: Int): String {
        // Values outside 1 to 7 give an empty string.
        return when (weekDay) {
            1 -> AGBase.mContext.getString(R.string.weekday_sun)
            2 -> AGBase.mContext.getString(R.string.weekday_mon)
            3 -> AGBase.mContext.getString(R.string.weekday_tue)
            4 -> AGBase.mContext.getString(R.string.weekday_wed)
            5 -> AGBase.mContext.getString(R.string.weekday_thu)
            6 -> AGBase.mContext.getString(R.string.weekday_fri)
            7 -> AGBase.mContext.getString(R.string.weekday_sat)
            else -> ""
        }
    }

    /**
     * 获取当前时间为周长的第几周
     */
    fun getWeekOfYear(timeMillis: Long): Int {
        // WEEK_OF_YEAR follows the default locale's first day of the week and minimal-days rule,
        // so the same instant can get different numbers in different locales.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeMillis
        return calendar[Calendar.WEEK_OF_YEAR]
    }

    /**
     * 判断 date 是否是 今天
     */
    fun isToday(date: Date): Boolean {
        // Compares yyyyMMdd strings in the default time zone, so any moment on the current
        // calendar day counts as today.
        val today = Date()
        val sdf = SimpleDateFormat("yyyyMMdd")
        val todayStr = sdf.format(today)
        val takeDay = sdf.format(date)

        if (takeDay == todayStr) {
            return true
        }

        return false
    }

    /**
     * funName is the MMKV key that holds the last run time in milliseconds. A missing key decodes
     * as 0, so the first call runs. The time is stored only after the callback returns, so if the
     * callback throws, nothing is recorded and the next call runs it again.
     */
    fun runByOneHour(funName: String, somthing: () -> Unit) {
        // 距上次执行超过一小时
        if (System.currentTimeMillis() - MMKV.defaultMMKV().decodeLong(funName) > 3600000L) {
            somthing.invoke()
            MMKV.defaultMMKV().encode(funName, System.currentTimeMillis())
        }
    }

    /**
     * Runs the callback once per key: a missing key decodes as false, and the flag is set only
     * after the callback returns.
     */
    fun runByOneTime(funName: String, somthing: () -> Unit) {
        if (!MMKV.defaultMMKV().decodeBool(funName)) {
            somthing.invoke()
            MMKV.defaultMMKV().encode(funName, true)

        }
    }

    /**
     * Same as runByOneHour but with a caller-given interval; the gap must be strictly greater than
     * millis, so a gap of exactly millis does not run the callback.
     */
    fun runByTime(funName: String, somthing: () -> Unit, millis: Long) {
        if (System.currentTimeMillis() - MMKV.defaultMMKV().decodeLong(funName) > millis) {
            somthing.invoke()
            MMKV.defaultMMKV().encode(funName, System.currentTimeMillis())
        }
    }

    fun stringForTime(showHour: Boolean, timeMs: Long): String {
        // Splits milliseconds into hours, minutes and seconds with no day part, so hours can
        // exceed 23. 3725000 gives 01:02:05; without showHour, a value under an hour drops the
        // hour field, so 125000 gives 02:05.
        val ss = timeMs / 1000 % 60
        val Mi = timeMs / (1000 * 60) % 60
        val HH = timeMs / (1000 * 60 * 60)
        // Emptying the shared buffer first keeps sFormatter from appending to the previous result.
        sFormatBuilder.setLength(0)
        return if (HH <= 0 && !showHour) {
            sFormatter.format("%02d:%02d", Mi, ss).toString()
        } else {
            sFormatter.format("%02d:%02d:%02d", HH, Mi, ss).toString()
        }
    }

    fun stringForTime(timeMs: Long): String {
        return stringForTime(false, timeMs)
    }


    /**
     * 按格式将字符串转换成时间，解析失败时返回当前时间
     */
    fun stringToDate(strTime: String?, formatType: String?): Date {
        // The current time is returned for any exception, including a null string, a null or
        // invalid pattern, or text that does not match.
        val date = Date()
        try {
            val formatter = SimpleDateFormat(formatType)
            return formatter.parse(strTime)!!
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return date
        }
    }

}
