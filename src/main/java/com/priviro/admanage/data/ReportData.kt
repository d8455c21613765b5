package com.priviro.admanage.data

/**
 * Report rows for one dimension over a from–to range, plus a totals row.
 */
data class ReportData(
    val dim: String, val from: String, val to: String,
    val rows: List<ReportRow>, val sum: ReportRow,
    val overall: Triple<Int, Double, Double>,
)
