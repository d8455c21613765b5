/*
 * Tests the app's plain data helpers on Robolectric: the lenient JSON getters str, intv and dbl,
 * parseList, the number and money formats, the per-user CacheStore, and the resource table. Each
 * test builds its own input and checks results directly, with no server and no UI.
 */
package com.priviro.admanage.data

import androidx.test.core.app.ApplicationProvider
import com.priviro.admanage.R
import android.app.Application
import android.content.res.Configuration
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DataRulesTest {

    @Test
    fun lenientFieldsTolerateNullsStringsAndJunk() {
        // Covers each getter on JSON null, the literal text "null", padded numbers, junk and real
        // numbers.
        val o = JSONObject("""{"a":null,"b":"null","c":" 12.7 ","d":"x","e":3,"f":"2.5"}""")
        // str turns both JSON null and the text "null" into "" and trims padding, so " 12.7 "
        // gives "12.7". A missing key also gives "".
        assertEquals("", o.str("a")); assertEquals("", o.str("b")); assertEquals("12.7", o.str("c"))
        assertEquals("", o.str("missing"))
        // intv truncates " 12.7 " to 12 and gives 0 for junk or null, instead of throwing.
        assertEquals(12, o.intv("c")); assertEquals(0, o.intv("d")); assertEquals(3, o.intv("e")); assertEquals(0, o.intv("a"))
        assertEquals(2.5, o.dbl("f"), 0.0); assertEquals(0.0, o.dbl("d"), 0.0); assertEquals(0.0, o.dbl("b"), 0.0)
    }

    @Test
    fun parseListSkipsBadEntriesAndFmtNumRounds() {
        val arr = JSONArray("""[{"id":1},"text",{"id":2},{"id":-1}]""")
        // Entries that are not objects or whose parser throws are skipped, so "text" and id -1
        // drop out and [1, 2] remains. A null array gives an empty list.
        val ids = parseList(arr) { require(it.intv("id") > 0); it.intv("id") }
        assertEquals(listOf(1, 2), ids)
        assertEquals(emptyList<Int>(), parseList(null) { 1 })
        // The grouping and decimal marks depend on the default locale, so it is fixed to US before
        // the formatted strings are compared.
        Locale.setDefault(Locale.US)
        // The asserts show 3.999 as "4", 2.5 as "2.50" and 1234567.0 grouped as "1,234,567".
        assertEquals("4", fmtNum(3.999)); assertEquals("2.50", fmtNum(2.5)); assertEquals("1,234,567", fmtNum(1234567.0))
        assertEquals("K 1,200.75", fmtMoney(1200.75))
    }

    @Test
    fun cacheStoreKeepsEachUsersFilesApart() {
        CacheStore.init(ApplicationProvider.getApplicationContext<Application>())
        // bindUser picks which user's files reads and writes use. Users 1 and 10 each keep their
        // own "billboards".
        CacheStore.bindUser(1); CacheStore.write("billboards", "[1]")
        CacheStore.bindUser(10); CacheStore.write("billboards", "[10]")
        CacheStore.bindUser(1); assertEquals("[1]", CacheStore.read("billboards"))
        // clear removes only the bound user's file: user 10's copy is still there afterwards.
        CacheStore.clear(); assertNull(CacheStore.read("billboards"))
        CacheStore.bindUser(10); assertEquals("[10]", CacheStore.read("billboards"))
    }

    @Test
    fun resourceTableHoldsRJavaIds() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val res = app.resources
        assertEquals("app_name", res.getResourceEntryName(R.string.app_name))
        val zh = app.createConfigurationContext(Configuration(res.configuration).apply { setLocale(Locale.CHINESE) })
        // The Chinese configuration must give a different nav_billboards text, which shows a
        // translation is resolved.
        assertNotEquals(res.getString(R.string.nav_billboards), zh.resources.getString(R.string.nav_billboards))
        assertEquals(0xFF0284C7.toInt(), res.getColor(R.color.sky600, null))
        assertEquals("Theme.PriviRo", res.getResourceEntryName(R.style.Theme_PriviRo))
        assertEquals("file_paths", res.getResourceEntryName(R.xml.file_paths))
        assertEquals("ic_launcher", res.getResourceEntryName(R.mipmap.ic_launcher))
    }
}
