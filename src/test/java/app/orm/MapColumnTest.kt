/*
 * Checks that an entity's map field can hold one stored entity under two keys and be read back
 * whole. The value row is inserted first, then the holder whose map names it under "a" and "b". A
 * query then rebuilds both keys pointing at that value.
 */
package app.orm

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.schema.ParsedEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MapColumnTest {
    @Test
    fun oneValueEntityMayStandUnderTwoKeys() {
        val holders = ParsedEntity.parse(MapHolder::class.java)
        val valueTable = ParsedEntity.parse(MapHolder.MapValue::class.java)
        // A null database name makes SQLiteOpenHelper open an in-memory database, which it builds
        // through onCreate on first use.
        val db = object : SQLiteOpenHelper(RuntimeEnvironment.getApplication(), null, null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                valueTable.createTable(db)
                holders.createTable(db)
            }
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        val value = MapHolder.MapValue().apply { code = "v" }
        valueTable.insert(db, value)
        holders.insert(db, MapHolder().apply { values["a"] = value; values["b"] = value })
        val read = holders.queryFirst(db, false) as MapHolder
        assertEquals(setOf("a", "b"), read.values.keys)
        assertEquals("v", read.values["b"]!!.code)
    }
}
