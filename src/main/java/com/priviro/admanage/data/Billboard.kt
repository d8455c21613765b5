/*
 * Holds one billboard's fields, which the secondary constructor reads from a JSON object, plus two
 * display strings derived from those fields.
 */
package com.priviro.admanage.data

import org.json.JSONObject

/**
 * locationText drops blank parts, so city "A", area "" and road "B" give "A / B", and all blank
 * gives "-".
 */
data class Billboard(
    val id: Int,
    val code: String,
    val name: String,
    val city: String,
    val area: String,
    val road: String,
    val facing: String,
    val material: String,
    val sides: Int,
    val lit: Int,
    val widthM: Double,
    val heightM: Double,
    val panelCount: Int,
    val trafficLevel: Int,
    val monthlyPrice: Double,
    val status: String,
    val note: String,
    val cover: String
) {
    /**
     * Price comes from the monthly_price_zmw key, and cover falls back to cover_path when cover is
     * blank.
     */
    constructor(o: JSONObject) : this(
        o.intv("id"),
        o.str("code"),
        o.str("name"),
        o.str("city"),
        o.str("area"),
        o.str("road"),
        o.str("facing"),
        o.str("material"),
        o.intv("sides"),
        o.intv("lit"),
        o.dbl("width_m"),
        o.dbl("height_m"),
        o.intv("panel_count"),
        o.intv("traffic_level"),
        o.dbl("monthly_price_zmw"),
        o.str("status"),
        o.str("note"),
        o.str("cover").ifBlank { o.str("cover_path") }
    )

    /** 位置一行：城市 / 区域 / 路名 */
    val locationText: String
        get() = listOf(city, area, road).filter { it.isNotBlank() }.joinToString(" / ").ifEmpty { "-" }

    /** 规格：宽×高 */
    val sizeText: String get() = "${fmtNum(widthM)}×${fmtNum(heightM)}"
}
