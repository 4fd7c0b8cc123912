/*
 * Writes rows through DnsSupportHelper and reads them back through its filtered lists, then
 * inspects the DNSSeek table SQLite really holds and runs the entity's migration over it. Each row
 * goes in through addLog, and the last flag marks a failed lookup. The schema test reads the
 * column types, not-null flags and indexed columns from SQLite's own catalog.
 */
package app.support

import app.schema.ParsedEntity
import com.tool.optimizer.dnschange.database.entities.DNSSeek
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DnsSupportHelperTest {
    private val log = DnsSupportHelper.from(RuntimeEnvironment.getApplication())

    @Test
    fun rowsWrittenShowInTheirListsNewestFirst() {
        log.addLog("pass.example", false, 1000, "93.184.216.34", false)
        log.addLog("blocked.example", false, 2000, "0.0.0.0", false)
        log.addLog("failed.example", true, 3000, null, true)
        log.addLog("empty.example", true, 4000, null, false)

        // Ordered by time 4000, 3000, 2000, 1000, the unfiltered list with false comes newest
        // first.
        assertEquals(listOf("empty.example", "failed.example", "blocked.example", "pass.example"),
            log.getAllLogs(false).map { it.host })
        assertEquals(listOf("pass.example", "blocked.example", "empty.example"), log.getPassLogs(true).map { it.host })
        // The block list keeps only the row whose answer is 0.0.0.0.
        assertEquals(listOf("blocked.example"), log.getBlockLogs(false).map { it.host })
        assertEquals(listOf("failed.example"), log.getFiledLogs(false).map { it.host })
        assertEquals(4, DnsSupportHelper.getInstance(RuntimeEnvironment.getApplication()).getDnsList(false).size)
    }

    @Test
    fun anEmptyLogGivesEmptyLists() {
        DnsSupportHelper.prepare(RuntimeEnvironment.getApplication())
        assertTrue(log.getDnsList(false).isEmpty())
        assertTrue(log.getPassLogs(false).isEmpty())
        assertTrue(log.getBlockLogs(false).isEmpty())
        assertTrue(log.getFiledLogs(false).isEmpty())
    }

    @Test
    fun theTableIsMadeAsTheEntitySays() {
        val db = log.readableDatabase
        val columns = HashMap<String, String>()
        db.rawQuery("PRAGMA table_info(DNSSeek)", null).use {
            // Columns 1, 2 and 3 of table_info hold the name, the declared type and the not-null
            // flag, so Host reads as "TEXT NOT NULL".
            while (it.moveToNext()) columns[it.getString(1)] = it.getString(2) + (if (it.getInt(3) == 1) " NOT NULL" else "")
        }
        assertEquals(mapOf("Host" to "TEXT NOT NULL", "Ipv6" to "NUMERIC", "Time" to "INTEGER",
            "failed" to "NUMERIC", "UpstreamAnswer" to "TEXT"), columns)
        val indexed = HashSet<String>()
        db.rawQuery("SELECT sql FROM sqlite_master WHERE type = 'index' AND tbl_name = 'DNSSeek'", null).use {
            // Each index's SQL ends in its column list, so "... ON DNSSeek(Host)" yields "Host".
            while (it.moveToNext()) indexed += it.getString(0).substringAfterLast('(').trimEnd(')')
        }
        assertEquals(setOf("Host", "Time"), indexed)
    }

    @Test
    fun migratingRebuildsAnEmptyTableAndKeepsRows() {
        val seeks = ParsedEntity.parse(DNSSeek::class.java)
        // The migration from version 1 to 1 runs on the empty table and again with a row in it,
        // and the row must still be listed after the second run.
        seeks.migrate(log, 1, 1)
        log.addLog("kept.example", false, 1000, "93.184.216.34", false)
        seeks.migrate(log, 1, 1)
        assertEquals(listOf("kept.example"), log.getAllLogs(false).map { it.host })
    }
}
