/*
 * Stores a map field whose values are entities in its own table, named after the owner's table and
 * the column. Each entry becomes one row holding the owner's keys, the key columns of the value
 * entity and the map key in a column named after this column plus _Key. initialize builds these
 * bindings and must run before saving, reading or building the schema. Saving queues a delete of
 * the owner's rows and, for a non-empty map, an insert per entry. Reading selects the owner's rows
 * and loads each value entity with one further query.
 */
package app.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.optimizer.dnsManage.database.dnsmss.Entity;
import com.optimizer.dnsManage.database.dnsmss.Serializer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import constraint.NotNullConstraint;
import app.condition.ConditionSet;
import app.orm.EntityColumn.DualBindingColumn;
import app.orm.TypedColumn.ColumnType;
import app.query.OrderBy;
import app.query.QueryPart;
import annotations.ForeignKeys.ForeignKeyAction;
import app.schema.ParsedEntity;
import group.NamedGroup;
import save.SaveContext;
import schema.CreateTableStatement;
import schema.TableDefinition;
import schema.TableDefinition.ColumnDefinition;

public class MapColumn extends MapCollectionColumn
{
	/**
	 * Links the map table's owner-key columns to the owning entity's keys; built by initialize.
	 */
	public EntityColumn joinTable2;
	/**
	 * Links the map table to the key columns of the value entity class.
	 */
	public EntityColumn valueTable;
	/**
	 * When true, rows are read back ordered by ROWID.
	 */
	public boolean useRowId;
	/**
	 * Entity class of the map's values.
	 */
	public Class valueClass;
	/**
	 * Column type of the map key, despite its name; it types keyColumn2 and decides between
	 * serializing and toString when saving.
	 */
	public TypedColumn.ColumnType valueType2;
	/**
	 * Column holding the map key.
	 */
	public TypedColumn keyColumn2;
	
	/**
	 * Passes ENTITY as this column's own type; valueType is kept for the key column.
	 */
	public MapColumn( Class entityClass, String columnName, ColumnType valueType, Class tableClass, Field entityField ) {
		super( entityClass, columnName, ColumnType.ENTITY, valueType, entityField );
		this.validateMapType();
		this.valueClass = tableClass;
		this.valueType2 = valueType;
	}

	/**
	 * Rejects an owner without primary keys, since every map row must reference its owner.
	 */
	@Override
	public void initialize() {
		Class entityClass = this.getEntityClass();
		if( this.getParsedEntity().getColumns().getPrimaryKeyCount() == 0 )
			throw new IllegalStateException( "To use a collection in an Entity the Entity needs to have at least one primary key. Either add primary keys or add a long annotated with @RowID to Entity '" + entityClass.getSimpleName() + "'" );
		this.joinTable2 = new EntityColumn( entityClass, this.getParsedEntity().getTableName(), null, entityClass, ForeignKeyAction.RESTRICT, ForeignKeyAction.NO_ACTION );
		this.joinTable2.addConstraint( NotNullConstraint.create() );
		this.keyColumn2 = new TypedColumn( entityClass, this.getColumnName() + "_Key", this.valueType2, null );
		this.valueTable = new EntityColumn( this.valueClass, this.getColumnName(), null, this.valueClass, ForeignKeyAction.RESTRICT, ForeignKeyAction.NO_ACTION );
		this.joinTableName = this.getParsedEntity().getTableName() + "_" + this.getColumnName();
	}

	/**
	 * Follows the same flow as collections: null queues nothing, and a changed map or an update
	 * queues deletion of the owner's rows plus, if non-empty, insertion of every entry.
	 */
	@Override
	public void saveValue( final Entity obj, SaveContext pendingChanges, SQLiteOpenHelper helper, String entityID, final Object value ) {
		if( value == null )
			return;
		final Map map = (Map) value;
		if( this.hasMapChanged( obj, map ) || pendingChanges.isUpdate() ) {
			if( this.valueType2 == ColumnType.SERIALIZED && this.getValueSerializer() == null )
				throw new IllegalStateException( "Value of map column '" + this.getColumnName() + "' is SERIALIZED but no serializer is given" );
			pendingChanges.addDeletion( new SaveContext.Operation( "CollectionDeletion-" + this.getColumnName() ) {
				@Override
				public void execute( SQLiteDatabase database ) {
					ConditionSet criteria = getEntityJoinCriteria( obj, MapColumn.this.joinTable2 );
					database.execSQL( "DELETE FROM " + MapColumn.this.joinTableName + " " + criteria.toSql( true ), criteria.getArgs() );
				}
			} );
			if( map.size() != 0 ) {
				pendingChanges.addInsertion( new SaveContext.Operation( "CollectionInsertion-" + MapColumn.this.getColumnName() ) {
					@Override
					public void execute( SQLiteDatabase database ) {
						List<String> columns = new ArrayList();
						List<String> values = new ArrayList();
						// Maps each bind position to the value-entity column whose value goes
						// there; LinkedHashMap keeps the positions in insertion order.
						Map<Integer, Column> indexedReferencedColumns = new LinkedHashMap();
						Set<DualBindingColumn> joinColumns = MapColumn.this.joinTable2.getBindings();
						for( DualBindingColumn column : joinColumns ) {
							columns.add( column.getOwnColumn().getColumnName() );
							values.add( column.getReferencedColumn().getStringValue( obj ) );
						}
						Set<DualBindingColumn> entityBindings = MapColumn.this.valueTable.getBindings();
						for( DualBindingColumn column : entityBindings ) {
							// The position is columns.size() + 1 because it is read before this
							// column is added. Example: one owner key at 1 and two value keys give
							// positions 2 and 3, and the map key goes to 4.
							indexedReferencedColumns.put( columns.size() + 1, column.getReferencedColumn() );
							columns.add( column.getOwnColumn().getColumnName() );
						}
						columns.add( MapColumn.this.keyColumn2.getColumnName() );
						String sql = MapColumn.this.buildInsertSql( MapColumn.this.joinTableName, columns.toArray( new String[columns.size()] ) );
						SQLiteStatement statement = database.compileStatement( sql );
						int i = 1;
						for( String val : values ) {
							statement.bindString( i, val );
							i++;
						}
						Map collection = (Map) value;
						boolean outerTransaction = database.inTransaction();
						if( !outerTransaction ) {
							database.beginTransaction();
						}
						try {
						// The map key is the last column, so its position equals the column count.
						int index = columns.size();
						if( MapColumn.this.valueType2 == ColumnType.SERIALIZED ) {
							for( Map.Entry<?, ?> entry : ( (Set<Map.Entry<?, ?>>) collection.entrySet() ) ) {
								for( Map.Entry<Integer, Column> column : indexedReferencedColumns.entrySet() ) {
									// Each entry's value must be an Entity; its key values are
									// rebound before every execute.
									statement.bindString( column.getKey(), column.getValue().getStringValue( (Entity) entry.getValue() ) );
								}
								// Serialized keys go through valueSerializer; in the other branch
								// keys go through toString.
								statement.bindString( index, MapColumn.this.valueSerializer.serialize( entry.getKey() ) );
								statement.execute();
							}
						} else {
							for( Map.Entry<?, ?> entry : ( (Set<Map.Entry<?, ?>>) collection.entrySet() ) ) {
								for( Map.Entry<Integer, Column> column : indexedReferencedColumns.entrySet() ) {
									statement.bindString( column.getKey(), column.getValue().getStringValue( (Entity) entry.getValue() ) );
								}
								statement.bindString( index, entry.getKey().toString() );
								statement.execute();
							}
						}
						if( !outerTransaction ) {
							database.setTransactionSuccessful();
						}
						} finally {
							if( !outerTransaction ) {
								database.endTransaction();
							}
						}
					}
				} );
			}
		}
	}

	/**
	 * Selects the value-entity keys and map key stored for the owner row under c, then, for each
	 * row, queries the first value entity matching those keys, one query per entry, and puts it
	 * under the converted key.
	 */
	@Override
	public Object readValue( Cursor c, SQLiteOpenHelper helper, String orderBy, Entity obj ) {
		Set<Column> keyColumns = new HashSet();
		Set<DualBindingColumn> bindings = this.valueTable.getBindings();
		for( DualBindingColumn column : bindings ) {
			keyColumns.add( column.getOwnColumn() );
		}
		keyColumns.add( this.keyColumn2 );
		Column keyColumns1[] = keyColumns.toArray( new Column[keyColumns.size()] );
		Cursor mapCursor;
		if( this.useRowId ) {
			Set<QueryPart> queryParts = new HashSet();
			queryParts.addAll( MapColumn.this.getJoinCriteria( c, MapColumn.this.joinTable2 ).asSet() );
			queryParts.add( new OrderBy( "ROWID" ) );
			mapCursor = this.getParsedEntity().rawQuery2( helper, false, keyColumns1, this.joinTableName, queryParts.toArray( new QueryPart[queryParts.size()] ) );
		} else {
			mapCursor = this.getParsedEntity().rawQuery2( helper, false, keyColumns1, this.joinTableName, this.getJoinCriteria( c, this.joinTable2 ).toQueryParts() );
		}
		Map map = this.getOrCreateMap( obj );
		ParsedEntity parsedEntity = ParsedEntity.parse( this.valueClass );
		if( mapCursor.moveToFirst() ) {
			// Looked up by name because keyColumns is a HashSet, so the order of columns in the
			// select is not fixed.
			int index = mapCursor.getColumnIndex( this.keyColumn2.getColumnName() );
			do {
				String strVal = mapCursor.getString( index );
				Object val = this.keyColumn2.convertValue( strVal );
				Entity element = parsedEntity.queryFirst( helper, true, this.getJoinCriteria( mapCursor, this.valueTable ).toQueryParts() );
				map.put( val, element );
			} while( mapCursor.moveToNext() );
		}
		mapCursor.close();
		return map;
	}

	/**
	 * Values are entities stored by their keys, so a value serializer is always refused.
	 */
	@Override
	public void setValueSerializer( Serializer serializer ) {
		throw new IllegalStateException( "SimpleToEntityMapColumn doesn't allow a ValueSerializer (this is most likely a parsing error - if the value is serialized SimpleToSimpleMapColumn should be used." );
	}

	/**
	 * Adds a separate table with owner keys, value-entity keys and the map key, plus the
	 * constraints of both bindings.
	 */
	@Override
	public void addSchema( TableDefinition parentDefinition ) {
		CreateTableStatement tableDefinition = new CreateTableStatement( this.joinTableName );
		this.joinTable2.addSchema( tableDefinition );
		this.valueTable.addSchema( tableDefinition );
		tableDefinition.addColumn( new ColumnDefinition( this.keyColumn2 ) );
		tableDefinition.addConstraints( this.joinTable2.getOtherConstraints() );
		tableDefinition.addConstraints( this.valueTable.getOtherConstraints() );
		Set<Column> columns = new HashSet();
		Set<DualBindingColumn> dualBindingColumns = this.joinTable2.getBindings();
		for( DualBindingColumn column : dualBindingColumns ) {
			columns.add( column.getOwnColumn() );
		}
		dualBindingColumns = this.valueTable.getBindings();
		for( DualBindingColumn column : dualBindingColumns ) {
			columns.add( column.getOwnColumn() );
		}
		// The unique constraint covers the owner keys, the value-entity keys and the map key, so
		// one value entity may stand under several keys.
		columns.add( this.keyColumn2 );
		tableDefinition.addConstraint( new NamedGroup( columns ) );
		parentDefinition.addTable( tableDefinition );
	}
}
