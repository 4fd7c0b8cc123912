/*
 * Maps an entity class onto a SQLite table. The constructor reads columns and table constraints
 * from an EntityMapper and picks the id column, and the static parse methods keep one instance per
 * class in a shared cache. Writes run each column's persist into a reused SaveContext, insert or
 * update the row, and write the new row id back into the entity. Reads build SELECT text from
 * QueryPart lists and fill fresh entities column by column. For MultipleEntity classes, instances
 * are kept per row id in entityCache, and inserts, queries and deletes keep that map in step with
 * the table. Schema methods emit CREATE, ALTER and copy-and-rename statements.
 */
package app.schema;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.optimizer.dnsManage.database.dnsmss.Entity;
import com.optimizer.dnsManage.database.dnsmss.MultipleEntity;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.orm.Column;
import app.orm.RowIdColumn;
import app.query.Limit;
import app.query.OrderBy;
import app.query.QueryPart;
import app.query.WhereCondition;
import schema.AlterTableStatement;
import schema.CreateTableStatement;
import util.ArrayUtils;
import entity.HashedEntity;
import constraints.TableConstraint;
import constraint.PrimaryKeyConstraint;
import autoincrement.AutoIncrement;
import sql.SqlBuilder;
import save.SaveContext;
import checks.NullChecks;
import android.util.LongSparseArray;

public final class ParsedEntity {

    /**
     * Parsed instances keyed by entity class, filled by getOrCreate when caching is requested;
     * nothing in this class removes an entry.
     */
    public static final HashMap cache = new HashMap();

    public final Class entityClass;
    public SerializerRegistry registry;
    public Table columns;
    /**
     * Table-level constraints from the mapper. Both buildStatements and applyColumnsExcept add
     * them after the columns in every CREATE statement they build.
     */
    public Set joins;
    /**
     * True when no primary key column was found or the chosen one reports isDefaultRowId. In that
     * case explicit select lists leave the id column out, and updateEntity matches on other
     * primary keys first.
     */
    public boolean defaultRowIdColumn;
    public boolean multiton;
    public boolean isHashed;
    /**
     * Row id to shared entity instance. Only multiton classes use it: inserts and cache-missing
     * queries add to it, and delete2 trims it.
     */
    public LongSparseArray<Object> entityCache;
    /**
     * Keys are entity hash codes, looked up by validateEntity.
     */
    public SparseArray entityHashes;
    public final String tableName;
    /**
     * Holds just the id column. Passed to queryCursor, it yields a query whose column 0 is ROWID,
     * which is how multiton reads and deletes collect row ids.
     */
    public Column allColumns[];
    public RowIdColumn idColumn;

    public ParsedEntity(final Class entityClass, SerializerRegistry registry) {
        this.entityCache = new LongSparseArray<>();
        this.entityHashes = new SparseArray();
        this.tableName = Entity.tableNameOf(entityClass);
        this.entityClass = entityClass;
        this.isHashed = HashedEntity.class.isAssignableFrom(this.entityClass);
        this.registry = registry;
        final EntityMapper entityMapper = new EntityMapper(entityClass, registry);
        this.columns = new Table(entityMapper.getColumns());
        this.joins = entityMapper.getConstraints();
        // A later primary key column replaces an earlier one, so the last one found becomes the id
        // column; it must be a RowIdColumn or the cast throws.
        for (final Column column : (Collection<Column>)this.columns.getColumns()) {
            if (column.hasConstraint(PrimaryKeyConstraint.class)) {
                this.idColumn = (RowIdColumn)column;
            }
        }
        // Without any primary key column, an implicit row id column is built for the class.
        if (this.idColumn == null) {
            this.defaultRowIdColumn = true;
            this.idColumn = Column.forEntity(entityClass);
        }
        else {
            this.defaultRowIdColumn = this.idColumn.isDefaultRowId();
        }
        this.allColumns = new Column[] { this.idColumn };
        this.multiton = MultipleEntity.class.isAssignableFrom(this.entityClass);
    }

    /**
     * Each overload builds a new default registry, but that registry is only used if the class is
     * not cached yet; a cached instance keeps the registry it was first parsed with.
     */
    public static ParsedEntity parse(final Entity entity) {
        return parse(entity.getClass(), SerializerRegistry.createDefault());
    }

    public static ParsedEntity parse(final Class entityClass) {
        return getOrCreate(entityClass, true, SerializerRegistry.createDefault());
    }

    public static ParsedEntity parse(final Class entityClass, SerializerRegistry registry) {
        return getOrCreate(entityClass, true, registry);
    }

    public static ParsedEntity getOrCreate(final Class entityClass, boolean cache1, SerializerRegistry registry) {
        // Uncached instances are built and initialized again on every call and are never stored.
        if (!cache1) {
            ParsedEntity parsedEntity = new ParsedEntity(entityClass, registry);
            for (final Column column : (Collection<Column>)parsedEntity.columns.getColumns()) {
                column.initialize();
            }
            return parsedEntity;
        }
        else {
            if (cache.containsKey(entityClass)) {
                return (ParsedEntity) cache.get(entityClass);
            }
            // The instance is stored before its columns are initialized, so a parse of the same
            // class made during initialize gets this instance back instead of building another.
            final ParsedEntity parsedEntity2 = new ParsedEntity(entityClass, registry);
            cache.put(entityClass, parsedEntity2);
            for (final Column column2 : (Collection<Column>)parsedEntity2.columns.getColumns()) {
                column2.initialize();
            }
            return parsedEntity2;
        }
    }

    public final boolean validateEntity(final Entity entity) {
        // Classes that are not HashedEntity always pass.
        if (!this.isHashed) {
            return true;
        }
        final int hashCode = entity.hashCode();
        // NullChecks.fail never returns
        if (this.entityHashes.indexOfKey(hashCode) >= 0) {
            NullChecks.fail(entity);
            throw null;
        }
        NullChecks.fail(entity);
        throw null;
    }

    public final void insert(final SQLiteOpenHelper sqLiteOpenHelper, final Entity entity, final Entity... array) {
        // Uses the helper's writable database; the helper itself is also handed to each column's
        // persist.
        this.insertEntities(sqLiteOpenHelper.getWritableDatabase(), sqLiteOpenHelper, entity, array);
    }

    /**
     * Joins an open transaction when one exists; otherwise it opens its own and commits at the
     * end. An exception from insertOrThrow skips the commit, and the self-opened transaction is
     * still ended, rolling it back.
     */
    public final void insertEntities(SQLiteDatabase db, final SQLiteOpenHelper sqLiteOpenHelper, final Entity entity, final Entity... columns) {
        final boolean inTransaction = db.inTransaction();
        final SaveContext columnValues = new SaveContext(new ContentValues(), false);
        // Packs the first entity and the varargs into one array of the entity class, so a call
        // with no extra entities still processes the first one.
        final Entity[] array = (Entity[])Array.newInstance(this.entityClass, columns.length + 1);
        array[0] = entity;
        System.arraycopy(columns, 0, array, 1, columns.length);
        if (!inTransaction) {
            db.beginTransaction();
        }
        try {
        for (final Entity column : array) {
            // Null entries are skipped without touching the database.
            if (column == null) {
                continue;
            }
            for (final Column column5 : (Collection<Column>)this.columns.getColumns()) {
                // Each column writes its value for this entity into the shared SaveContext.
                column5.persist(column, columnValues, sqLiteOpenHelper);
            }
            columnValues.prepare(db);
            // A row whose columns wrote no values is not inserted, and its id field is left
            // unchanged; prepare and finish still run around it.
            if (columnValues.getValues().size() != 0) {
                long longValue = db.insertOrThrow(this.tableName, null, columnValues.getValues());
                if (this.isMultiton()) {
                    longValue = (int)longValue;
                    // Multiton classes remember the inserted instance under its new row id, so
                    // later queries return this same object rather than a new one.
                    this.entityCache.put(longValue, (Object)column);
                } else {
                    longValue = (int)longValue;
                }
                // The new row id is written back into the entity's id field.
                this.getIdColumn().setEntityFieldValue(column, longValue);
            }
            columnValues.finish(db);
            // The context is reused for the next entity, so it is reset and cleared here; without
            // this, values from one row would carry into the next.
            columnValues.reset();
            columnValues.clear();
            if (this.isHashed) {
                column.hashCode();
                NullChecks.fail(column);
                throw null;
            }
        }
        // Only a transaction opened here is marked successful; an outer one is left for its owner
        // to commit.
        if (!inTransaction) {
            db.setTransactionSuccessful();
        }
        } finally {
            if (!inTransaction) {
                db.endTransaction();
            }
        }
    }

    /**
     * Runs the same per-entity steps as insertEntities over a collection. It joins an open
     * transaction or opens its own, and an exception from insertOrThrow ends a self-opened one
     * without marking it successful, rolling it back.
     */
    public void insertCollection(SQLiteDatabase db, final SQLiteOpenHelper sqLiteOpenHelper, final Collection<? extends Entity> collection) {
        final boolean inTransaction = db.inTransaction();
        final SaveContext columnValues = new SaveContext(new ContentValues(this.columns.getColumnCount()), false);
        if (!inTransaction) {
            db.beginTransaction();
        }
        try {
        for (final Entity entity : collection) {
            if (entity == null) {
                continue;
            }
            for (final Column column5 : (Collection<Column>)this.columns.getColumns()) {
                column5.persist(entity, columnValues, sqLiteOpenHelper);
            }
            columnValues.prepare(db);
            if (columnValues.getValues().size() != 0) {
                long longValue = db.insertOrThrow(this.tableName, null, columnValues.getValues());
                if (this.isMultiton()) {
                    longValue = (int)longValue;
                    this.entityCache.put(longValue, (Object)entity);
                } else {
                    longValue = (int)longValue;
                }
                this.getIdColumn().setEntityFieldValue(entity, longValue);
            }
            columnValues.finish(db);
            columnValues.reset();
            columnValues.clear();
            if (this.isHashed) {
                entity.hashCode();
                NullChecks.fail(entity);
                throw null;
            }
        }
        // Only a self-opened transaction is committed here.
        if (!inTransaction) {
            db.setTransactionSuccessful();
        }
        } finally {
            if (!inTransaction) {
                db.endTransaction();
            }
        }
    }

    /**
     * Uses the helper's writable database.
     */
    public void insertAll(final SQLiteOpenHelper sqLiteOpenHelper, final Collection<? extends Entity> collection) {
        this.insertCollection(sqLiteOpenHelper.getWritableDatabase(), sqLiteOpenHelper, collection);
    }

    /**
     * b asks for SELECT DISTINCT. Parts supply the WHERE conditions, order and limit.
     */
    public List query(final SQLiteOpenHelper sqLiteOpenHelper, final boolean b, final QueryPart... array) {
        final ArrayList list = new ArrayList();
        if (this.isMultiton()) {
            // Multiton read: the first query fetches only row ids, since
            // buildSelectSqlWithDefaults puts ROWID in column 0. Each id is served from
            // entityCache when present.
            final Cursor queryCursor = this.queryCursor(sqLiteOpenHelper, b, this.allColumns, array);
            if (queryCursor.moveToFirst()) {
                do {
                    long n = queryCursor.getLong(0);
                    if (this.entityCache.indexOfKey(n) >= 0) {
                        list.add(this.entityCache.get(n));
                    } else {
                        // A cache miss loads the full row with a separate query on the id column
                        // with a limit of one, then caches the new instance. For example, three
                        // matching ids with one already cached run two extra queries.
                        Cursor cursorFor = this.cursorFor(sqLiteOpenHelper, true, WhereCondition.equalProperty(this.idColumn, n + ""), new Limit(1));
                        if (cursorFor.moveToFirst()) {
                            final Entity newEntity = this.newEntity();
                            for (Column column : (Set<Column>) columns.getColumns()) {
                                column.loadFromCursor(newEntity, cursorFor, sqLiteOpenHelper);
                            }
                            entityCache.put(n, (Object) newEntity);
                            list.add(newEntity);
                        }
                        // Each per-id cursor is closed before moving on, whether or not it found a
                        // row.
                        cursorFor.close();
                    }
                }
                while (queryCursor.moveToNext());
            }
            queryCursor.close();
        }
        else {
            // Other classes read all columns in one query and build a new instance for every row
            // on every call.
            final Cursor cursorFor = this.cursorFor(sqLiteOpenHelper, b, array);
            if (cursorFor.moveToFirst()) {
                do {
                    final Entity newEntity = this.newEntity();
                    for (Column column : (Set<Column>) columns.getColumns()) {
                        column.loadFromCursor(newEntity, cursorFor, sqLiteOpenHelper);
                    }
                    list.add(newEntity);
                }
                while (cursorFor.moveToNext());
            }
            cursorFor.close();
        }
        return list;
    }

    public List list(final SQLiteOpenHelper sqLiteOpenHelper, final QueryPart... array) {
        // Non-distinct form of query.
        return this.query(sqLiteOpenHelper, false, array);
    }

    public Entity queryFirst(final SQLiteOpenHelper sqLiteOpenHelper, final boolean b, final QueryPart... array) {
        // Adds a Limit(1) part to the caller's parts. Returns null when no row matches.
        final List query = this.query(sqLiteOpenHelper, b, (QueryPart[]) ArrayUtils.newArray(QueryPart.class, new Limit(1), array));
        if (query.size() == 0) {
            return null;
        }
        return (Entity)query.get(0);
    }

    public Cursor cursorFor(final SQLiteOpenHelper sqLiteOpenHelper, final boolean b, final QueryPart... array) {
        // Null columns make buildSelectSql select ROWID plus every column.
        return this.queryCursor(sqLiteOpenHelper, b, (Column[])null, array);
    }

    /**
     * Like buildStatements, but skips the columns in set. buildMigrationSql passes the columns it
     * already gave to its alter statement.
     */
    public List applyColumnsExcept(final CreateTableStatement createTableStatement, final Set<Column> set) {
        for (final Column column : (Collection<Column>)this.columns.getColumns()) {
            if (!set.contains(column)) {
                column.addSchema(createTableStatement);
            }
        }
        for (final TableConstraint constraint : (Collection<TableConstraint>)this.joins) {
            createTableStatement.addConstraint(constraint);
        }
        return createTableStatement.toStatements();
    }

    public List buildStatements(final CreateTableStatement createTableStatement) {
        for (final Column column : (Collection<Column>)this.columns.getColumns()) {
            column.addSchema(createTableStatement);
        }
        for (final TableConstraint constraint : (Collection<TableConstraint>)this.joins) {
            createTableStatement.addConstraint(constraint);
        }
        return createTableStatement.toStatements();
    }

    public List createTableStatements() {
        return this.buildStatements(SqlBuilder.createTable(this.tableName));
    }

    public void createTable(final SQLiteDatabase sqLiteDatabase) {
        // Runs the statements in order, with no transaction of its own.
        final Iterator<String> iterator = this.createTableStatements().iterator();
        while (iterator.hasNext()) {
            sqLiteDatabase.execSQL((String)iterator.next());
        }
    }

    /**
     * Counts rows matching the conditions; an empty condition list adds no WHERE clause and counts
     * the whole table. Returns -1 if the cursor yields no row.
     */
    public int count(final SQLiteDatabase sqLiteDatabase, final WhereCondition... array) {
        final StringBuilder sb = new StringBuilder();
        sb.append("SELECT COUNT(*) FROM ");
        sb.append(this.tableName);
        sb.append(" ");
        if (array != null && array.length > 0) {
            // The same conditions are built twice: once for the SQL text here and once for the
            // bind arguments below.
            sb.append(SqlBuilder.where(array).toSql(true));
        }
        final Cursor rawQuery = sqLiteDatabase.rawQuery(sb.toString(), SqlBuilder.where(array).getArgs());
        int int1 = -1;
        if (rawQuery.moveToFirst()) {
            int1 = rawQuery.getInt(0);
        }
        rawQuery.close();
        return int1;
    }

    /**
     * Unlike count, this always appends the where SQL, even for no conditions, and reads through
     * the helper's readable database.
     */
    public int countMatching(final SQLiteOpenHelper sqLiteOpenHelper, final WhereCondition... array) {
        final String tableName = this.tableName;
        final StringBuilder append = new StringBuilder().append("SELECT COUNT(*) FROM ").append(tableName).append(" ");
        final String build = SqlBuilder.where(array).toSql(true);
        final Cursor rawQuery = sqLiteOpenHelper.getReadableDatabase().rawQuery(append.append(build).toString(), SqlBuilder.where(array).getArgs());
        int int1 = -1;
        if (rawQuery.moveToFirst()) {
            int1 = rawQuery.getInt(0);
        }
        rawQuery.close();
        return int1;
    }

    /**
     * For multiton classes, cache eviction runs before the delete, because the matching row ids
     * cannot be queried once the rows are gone.
     */
    public int delete2(final SQLiteOpenHelper sqLiteOpenHelper, final WhereCondition... array) {
        final String build = SqlBuilder.where(array).toSql(false);
        if (this.isMultiton()) {
            // An empty where clause deletes every row, so the whole cache is cleared.
            if (build.equals("")) {
                this.entityCache.clear();
            }
            else {
                // Otherwise a DISTINCT row id query finds the matching rows, and each one is
                // removed from the cache.
                final Cursor queryCursor = this.queryCursor(sqLiteOpenHelper, true, this.allColumns, array);
                if (queryCursor.moveToFirst()) {
                    do {
                        this.entityCache.remove(queryCursor.getLong(0));
                    }
                    while (queryCursor.moveToNext());
                }
                queryCursor.close();
            }
        }
        // Returns the number of rows that delete reports as removed.
        return sqLiteOpenHelper.getWritableDatabase().delete(this.tableName, build, SqlBuilder.where(array).getArgs());
    }

    public int deleteAll(final SQLiteOpenHelper sqLiteOpenHelper) {
        // An empty condition array gives an empty where clause, which deletes all rows and clears
        // the multiton cache.
        return this.delete2(sqLiteOpenHelper, new WhereCondition[0]);
    }

    public int updateEntity(final SQLiteOpenHelper sqLiteOpenHelper, final Entity entity) {
        final ArrayList list = new ArrayList();
        // An explicit id column matches on its value; with the implicit row id, matching falls
        // back to every non-autoincrement primary key column, or to the row id when there is none.
        if (!this.defaultRowIdColumn) {
            final RowIdColumn idColumn = this.idColumn;
            list.add(WhereCondition.equalProperty(idColumn, idColumn.getStringValue(entity)));
        }
        else {
            for (final Column column : (Collection<Column>)this.columns.getPrimaryKeys()) {
                if (!column.hasConstraint(AutoIncrement.class)) {
                    list.add(WhereCondition.equalProperty(column, column.getStringValue(entity)));
                }
            }
            if (list.isEmpty()) {
                list.add(WhereCondition.equalProperty(this.idColumn, this.idColumn.getStringValue(entity)));
            }
        }

        return this.updateWhere(sqLiteOpenHelper, entity, (WhereCondition[]) list.toArray(new WhereCondition[list.size()]));
    }

    public int updateWhere(final SQLiteOpenHelper sqLiteOpenHelper, final Entity entity, final WhereCondition... array) {
        // A rejected entity writes nothing and reports 0 rows.
        if (!this.validateEntity(entity)) {
            return 0;
        }
        final SaveContext columnValues = new SaveContext(new ContentValues(this.columns.getColumnCount()), true);
        for (final Column column : (Collection<Column>)this.columns.getColumns()) {
            column.persist(entity, columnValues, sqLiteOpenHelper);
        }
        final String where = SqlBuilder.where(array).toSql(false);
        final SQLiteDatabase writableDatabase = sqLiteOpenHelper.getWritableDatabase();
        columnValues.prepare(writableDatabase);
        // Every column's value is written to all rows matching the conditions; the return value is
        // the row count that update reports.
        final int update = writableDatabase.update(this.tableName, columnValues.getValues(), where, SqlBuilder.where(array).getArgs());
        columnValues.finish(writableDatabase);
        return update;
    }

    /**
     * getConstructor finds only a public no-argument constructor; a missing one or any exception
     * while running it makes this return null.
     */
    public Entity newEntity() {
        try {
            final Constructor constructor = entityClass.getConstructor();
            constructor.setAccessible(true);
            return (Entity)constructor.newInstance();
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Same as newEntity, but works for any class and needs no ParsedEntity.
     */
    public static Entity instantiate(Class clazz) {
        try
        {
            Constructor localConstructor = clazz.getConstructor();
            localConstructor.setAccessible(true);
            return (Entity)localConstructor.newInstance();
        }
        catch (Exception localException) {}
        return null;
    }

    @Override
    public String toString() {
        return "ParsedEntity{entityClass=" + entityClass + ", tableName='" + tableName + "', defaultRowIDColumn=" + defaultRowIdColumn
                + ", isMultiton=" + multiton + "}";
    }

    public RowIdColumn getIdColumn() {
        return this.idColumn;
    }

    public Table getColumns() {
        return this.columns;
    }

    public boolean isMultiton() {
        return this.multiton;
    }

    /**
     * Queries this entity's own table; null or empty columns select everything.
     */
    public Cursor queryCursor(final SQLiteOpenHelper sqLiteOpenHelper, final boolean b, final Column[] array, final QueryPart... array2) {
        return this.rawQuery2(sqLiteOpenHelper, b, array, this.tableName, array2);
    }

    public Cursor rawQuery2(SQLiteOpenHelper helper, boolean flag, Column acolumn[], String s, QueryPart... aqpart)
    {
        // The bind arguments come from the same parts that built the SQL, so placeholders and
        // arguments line up.
        return helper.getReadableDatabase().rawQuery(buildSelectSqlWithDefaults(helper, flag, acolumn, s, aqpart), QueryPart.findArgs(aqpart));
    }

    /**
     * Defaults: a list naming every column is written as *, and ROWID is always selected first.
     */
    public String buildSelectSqlWithDefaults(SQLiteOpenHelper sqliteopenhelper, boolean flag, Column acolumn[], String s, QueryPart... aqpart)
    {
        return buildSelectSql(sqliteopenhelper, flag, acolumn, s, true, true, aqpart);
    }

    public int tableVersion(SQLiteOpenHelper sqliteopenhelper) {
        // The table's row count: with no rows there is nothing to keep, so buildMigrationSql
        // drops and recreates the table instead of altering it.
        return count(sqliteopenhelper.getReadableDatabase());
    }

    /**
     * flag adds DISTINCT, flag2 prepends ROWID AS ROWID, and flag1 lets a list naming every column
     * collapse to *. For example, allColumns with an implicit row id, more than one mapped column
     * and flag true gives SELECT DISTINCT ROWID AS ROWID FROM t, since the implicit id column is
     * not named.
     */
    public String buildSelectSql(SQLiteOpenHelper sqliteopenhelper, boolean flag, Column acolumn[], String tableName, boolean flag1, boolean flag2, QueryPart... aqpart) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");
        if (flag)
            sb.append("DISTINCT ");
        if (flag2)
            sb.append("ROWID AS ROWID");
        if (acolumn == null || acolumn.length == 0 || flag1 && acolumn.length == columns.getColumns().size()) {
            if (flag2)
                sb.append(",");
            sb.append("* ");
        } else {
            for (int i = 0; i < acolumn.length; i++) {
                // An implicit row id column is left out of the name list; with flag2, ROWID covers
                // it.
                if (acolumn[i] != idColumn || !defaultRowIdColumn) {
                    if (i == 0 && flag2)
                        sb.append(", ");
                    String colName = acolumn[i].getColumnName();
                    sb.append(colName);
                    if (i < acolumn.length - 1) {
                        sb.append(", ");
                    }
                }
            }
        }
        sb.append(" FROM ");
        sb.append(tableName);
        List list = QueryPart.findConditions(aqpart);
        if (list.size() != 0) {
            sb.append(" WHERE");
            // Conditions are joined in order, and each condition's isOr picks OR or AND before the
            // next one. For a, b, c where only a.isOr is true, this gives a OR b AND c, with SQL
            // precedence applying.
            for (Iterator iter = list.iterator(); iter.hasNext();) {
                sb.append(" ");
                WhereCondition wherecondition = (WhereCondition) iter.next();
                sb.append(wherecondition.getSql());
                if (iter.hasNext()) {
                    boolean flag3 = wherecondition.isOr();
                    String tmp = flag3 ? " OR" : " AND";
                    sb.append(tmp);
                }
            }
        }
        OrderBy orderby = QueryPart.findOrderBy(aqpart);
        // An OrderBy with no properties adds nothing.
        if (orderby != null && orderby.getProperties().length != 0) {
            sb.append(" ");
            String sql2 = orderby.getSql2();
            sb.append(sql2);
        }
        Limit limit = QueryPart.findLimit(aqpart);
        // A limit, when present, always comes last, after WHERE and ORDER BY.
        if (limit != null) {
            sb.append(" ");
            sb.append(limit.getSql());
        }
        return sb.toString();
    }

    public void migrate(SQLiteOpenHelper sqLiteOpenHelper, int n, int n2) {
        // Executes each statement in order on the writable database.
        for (String sql : (List<String>) this.buildMigrationSql(sqLiteOpenHelper, n, n2)) {
            sqLiteOpenHelper.getWritableDatabase().execSQL(sql);
        }
    }

    // Rebuilds the table through a "_TMP" copy when columns were dropped, constraints
    // were added or a new NOT NULL column appears; otherwise only alters it.
    public List buildMigrationSql(SQLiteOpenHelper sqLiteOpenHelper, int n, int n2) {
        // On an empty table, each column's extra definition statements come first; the table is
        // then dropped and recreated from the current mapping.
        if (this.tableVersion(sqLiteOpenHelper) == 0) {
            final List<String> list = new ArrayList<String>();
            for (final Column column : (Collection<Column>)this.columns.getColumns()) {
                list.addAll(column.getColumnDefinitions(sqLiteOpenHelper));
            }
            list.add("DROP TABLE " + this.tableName);
            list.addAll(this.createTableStatements());
            return list;
        }
        final Set existingColumns = this.getExistingColumns(sqLiteOpenHelper);
        final HashSet<String> set = new HashSet<String>();
        final HashSet set2 = new HashSet();
        boolean b = false;
        final AlterTableStatement alterTableStatement = new AlterTableStatement(this.tableName);
        // Collects the table columns the entity no longer maps; these are the dropped columns.
        for (final String s : (Collection<String>)existingColumns) {
            boolean b3 = false;
            for (final Column column2 : (Collection<Column>)this.columns.getColumns()) {
                b3 |= column2.getColumnName().equalsIgnoreCase(s);
            }
            if (!b3) {
                set.add(s);
            }
        }
        // Mapped columns missing from the table are added to the alter statement and remembered in
        // set2, and b records whether any of them is NOT NULL.
        for (final Column column3 : (Collection<Column>)this.columns.getColumns()) {
            if (!existingColumns.contains(column3.getColumnName().toLowerCase())) {
                column3.addSchema(alterTableStatement);
                set2.add(column3);
                b |= column3.isNotNull();
            }
        }
        // For example, a table with a, b, c and an entity mapping a, c, d, with d nullable: b was
        // dropped, so the rebuild path runs.
        if (set.size() != 0 || alterTableStatement.getConstraints().size() != 0 || b) {
            // The new schema is built under the temporary name first.
            final String string = alterTableStatement.getNewName() + "_TMP";
            alterTableStatement.renamedTo(string);
            final CreateTableStatement createTableStatement = new CreateTableStatement(alterTableStatement);
            // Columns in set2 were already given to the alter statement, so applyColumnsExcept
            // skips them.
            final List applyColumnsExcept = this.applyColumnsExcept(createTableStatement, set2);
            // set3 keeps only the mapped columns that also exist in the old table; only these can
            // be copied. In the example, a and c are copied and d starts empty.
            final HashSet set3 = new HashSet((Collection)this.columns.getColumns());
            final Iterator<Column> iterator5 = set3.iterator();
            while (iterator5.hasNext()) {
                final Column column4 = iterator5.next();
                boolean b4 = false;
                final Iterator<String> iterator6 = (Iterator<String>)existingColumns.iterator();
                while (iterator6.hasNext()) {
                    b4 |= iterator6.next().equalsIgnoreCase(column4.getColumnName());
                }
                if (!b4) {
                    iterator5.remove();
                }
            }
            // When no column is shared, the copy is skipped and the old rows are dropped with the
            // table.
            if (!set3.isEmpty()) {
                final StringBuilder sb = new StringBuilder();
                sb.append("INSERT INTO ");
                sb.append(string);
                sb.append("(");
                final Iterator<Column> iterator7 = set3.iterator();
                while (iterator7.hasNext()) {
                    sb.append(iterator7.next().getColumnName());
                    if (iterator7.hasNext()) {
                        sb.append(", ");
                    }
                }
                sb.append(") ");
                // The SELECT uses no DISTINCT, no ROWID and no collapse to *, and the same HashSet
                // supplies both lists, so their column orders match. For example: INSERT INTO
                // t_TMP(a, c) SELECT a, c FROM t.
                sb.append(this.buildSelectSql(sqLiteOpenHelper, false, (Column[]) set3.toArray(new Column[set3.size()]), this.tableName, false, false));
                applyColumnsExcept.add(sb.toString());
            }
            // The old table is dropped, then the temporary one takes its name.
            applyColumnsExcept.add("DROP TABLE " + this.tableName);
            applyColumnsExcept.addAll(new AlterTableStatement(string).renamedTo(this.tableName).toStatements());
            alterTableStatement.renamedTo(alterTableStatement.getNewName());
            return applyColumnsExcept;
        }
        // Only new nullable columns, with nothing dropped and no constraints, reach here; they are
        // added as ALTER statements.
        return alterTableStatement.toStatements();
    }

    public Set getExistingColumns(final SQLiteOpenHelper sqLiteOpenHelper) {
        final HashSet<String> set = new HashSet<String>();
        final Cursor rawQuery = sqLiteOpenHelper.getReadableDatabase().rawQuery("PRAGMA table_info(" + this.tableName + ")", (String[])null);
        if (rawQuery.moveToFirst()) {
            do {
                set.add(rawQuery.getString(rawQuery.getColumnIndex("name")).toLowerCase());
            }
            while (rawQuery.moveToNext());
        }
        rawQuery.close();
        return set;
    }

    public String getTableName() {
        return this.tableName;
    }
}
