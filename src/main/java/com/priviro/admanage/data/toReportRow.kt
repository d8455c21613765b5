/*
 * A function value that builds one ReportRow from one JSONObject, ready to pass to map over parsed
 * rows.
 */
package com.priviro.admanage.data

val toReportRow: (org.json.JSONObject) -> ReportRow = { ReportRow(it) }
