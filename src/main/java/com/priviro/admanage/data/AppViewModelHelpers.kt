package com.priviro.admanage.data

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONArray

/**
 * Locale.US keeps the digits ASCII. The date is taken in the device time zone.
 */
fun todayIso(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

fun plusOneYearIso(): String {
    // Calendar clamps the day, so 2024-02-29 plus one year gives 2025-02-28.
    val c = Calendar.getInstance(); c.add(Calendar.YEAR, 1)
    return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.time)
}

// Non-blank string entries of the array; empty list for a null array.
fun JSONArray?.parseListToStrings(): List<String> =
    this?.let { arr -> (0 until arr.length()).map { arr.optString(it, "") }.filter { it.isNotBlank() } } ?: emptyList()
