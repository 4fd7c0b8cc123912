package app.support

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.query.OrderBy
import app.query.WhereCondition
import app.schema.ParsedEntity
import com.tool.optimizer.dnschange.database.entities.DNSSeek

/**
 * The DNS query log: one DNSSeek row per query the DNS services answered or failed, in a SQLite
 * database whose table the ORM makes from the entity. A row whose answer is 0.0.0.0 is blocked;
 * otherwise a failed row is failed. Every row not failed passed, the blocked ones too (the
 * connection report takes the blocked out of the passed). The Boolean of the readers orders
 * the rows by time: true oldest first, false newest first.
 */
class DnsSupportHelper private constructor(private val appContext: Context) :
    SQLiteOpenHelper(appContext, DB_NAME, null, DB_VERSION) {

    private val seeks: ParsedEntity = ParsedEntity.parse(DNSSeek::class.java)
    /**
     * These names must match the DNSSeek entity's columns.
     */
    private val timeColumn = seeks.columns.getColumn("Time")
    private val failedColumn = seeks.columns.getColumn("failed")
    private val answerColumn = seeks.columns.getColumn("UpstreamAnswer")

    override fun onCreate(db: SQLiteDatabase) {
        // A new file holds none of the rows the entity cache may still have from another one.
        seeks.entityCache.clear()
        seeks.createTable(db)
    }

    /**
     * Raising DB_VERSION needs a migration here.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // one version so far
    }

    /** Logs one query: the host asked for, over IPv6 or not, when, the answer (null if none), and whether it failed. */
    @Synchronized
    fun addLog(host: String, ipv6: Boolean, time: Long, answer: String?, failed: Boolean) {
        val seek = DNSSeek(host, ipv6, time)
        seek.upstreamAnswer = answer
        seek.isFailed = failed
        seeks.insert(this, seek)
    }

    @Synchronized
    fun getDnsList(ascending: Boolean): List<DNSSeek> = query(ascending)

    fun getAllLogs(ascending: Boolean): List<DNSSeek> = getDnsList(ascending)

    /**
     * Not failed, or blocked: blocked rows count as passed even when marked failed. Booleans are
     * compared as "0" and "1", as in failedIs.
     */
    @Synchronized
    fun getPassLogs(ascending: Boolean): List<DNSSeek> = query(
        ascending,
        WhereCondition("(${failedColumn.columnName} = ? OR ${answerColumn.columnName} = ?)", "0", BLOCKED_ANSWER)
    )

    @Synchronized
    fun getBlockLogs(ascending: Boolean): List<DNSSeek> =
        query(ascending, WhereCondition.equalProperty(answerColumn, BLOCKED_ANSWER))

    @Synchronized
    fun getFiledLogs(ascending: Boolean): List<DNSSeek> = query(ascending, failedIs(true), notBlocked())

    private fun failedIs(failed: Boolean) = WhereCondition.equalProperty(failedColumn, if (failed) "1" else "0")

    /**
     * IFNULL makes a null answer count as not blocked; NULL != ? would match nothing.
     */
    private fun notBlocked() = WhereCondition("IFNULL(${answerColumn.columnName}, '') != ?", BLOCKED_ANSWER)

    @Suppress("UNCHECKED_CAST")
    private fun query(ascending: Boolean, vararg conditions: WhereCondition): List<DNSSeek> {
        // Always by time; descending when ascending is false, newest first.
        val order = OrderBy(timeColumn).let { if (ascending) it else it.descending() }
        return seeks.list(this, *conditions, order) as List<DNSSeek>
    }

    companion object {
        const val DB_NAME = "dns_seek.db"
        const val DB_VERSION = 1
        const val BLOCKED_ANSWER = "0.0.0.0"

        private var instance: DnsSupportHelper? = null

        /** The log of the application the context belongs to. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): DnsSupportHelper {
            val app = context.applicationContext
            // The same application's context gets the open helper; another closes it and opens a
            // new one.
            instance?.let { if (it.appContext === app) return it else it.close() }
            return DnsSupportHelper(app).also { instance = it }
        }

        @JvmStatic
        fun from(context: Context): DnsSupportHelper = getInstance(context)

        /** Opens the log, creating its database on first use, before the first query needs it. */
        @JvmStatic
        fun prepare(context: Context) {
            // Opening the writable database runs onCreate on a new file.
            getInstance(context).writableDatabase
        }
    }
}
