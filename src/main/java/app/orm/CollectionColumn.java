/*
 * Stores a collection field of an entity in its own table, one row per element, named after the
 * owner's table and the column. The constructor checks how the collection can be created and marks
 * it ordered unless the field is a Set. initialize must run before saving, reading or building the
 * schema, because it sets up the owner-key binding, the table name and, for ordered collections,
 * an Item_Index column. Saving queues a delete of the owner's rows and, for a non-empty
 * collection, an insert of every element. Reading queries those rows by the owner's keys and fills
 * a collection, with elements turned to text by a serializer or toString and back by convertValue.
 */
package app.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.optimizer.dnsManage.database.dnsmss.Entity;
import com.optimizer.dnsManage.database.dnsmss.Serializer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.condition.ConditionSet;
import constraint.NotNullConstraint;
import app.orm.EntityColumn.DualBindingColumn;
import app.query.OrderBy;
import app.query.QueryPart;
import app.query.WhereCondition;
import annotations.ForeignKeys.ForeignKeyAction;
import app.schema.ParsedEntity;
import group.NamedGroup;
import save.SaveContext;
import schema.CreateTableStatement;
import schema.TableDefinition;
import schema.TableDefinition.ColumnDefinition;

public class CollectionColumn extends TypedColumn
{
	/**
	 * Links the collection table's owner-key columns to the owning entity's key columns; null
	 * until initialize runs.
	 */
	public EntityColumn joinTable;
	/**
	 * Holds each element's position; set only for ordered collections, otherwise null.
	 */
	public TypedColumn indexColumn;
	/**
	 * Owner table name plus "_" plus the column name, e.g. table Person and column tags give
	 * Person_tags; set by initialize.
	 */
	public String tableName;
	/**
	 * Public no-argument constructor of the field's collection type, or null when useDefault is
	 * set and that constructor is missing or fails.
	 */
	public Constructor constructor;
	/**
	 * True when a freshly instantiated entity already holds a non-null collection in this field,
	 * so reads reuse the field's instance.
	 */
	public boolean useDefault;
	/**
	 * False only for Set fields; ordered collections store an index per element and are read back
	 * sorted by it.
	 */
	public boolean isOrdered;
	
	public CollectionColumn( Class entityClass, String columnName, ColumnType columnType, Field entityField ) {
		super( entityClass, columnName, columnType, entityField );
		this.validateConstructor();
		this.isOrdered = !Set.class.isAssignableFrom( entityField.getType() );
	}
	
	/**
	 * Queues a rewrite of the whole collection when its hash code differs from the cached one or
	 * the save is an update; a null value queues nothing and leaves stored rows untouched.
	 */
	@Override
	public void saveValue( final Entity obj, SaveContext pendingChanges, SQLiteOpenHelper helper, String entityID, final Object value ) {
		if( value == null )
			return;
		final Collection collection = (Collection) value;
		if( this.hasChanged( obj, collection ) || pendingChanges.isUpdate() ) {
			// Checked before queuing so a missing serializer fails at once rather than inside the
			// insertion.
			if( this.getColumnType() == ColumnType.SERIALIZED && this.getSerializer() == null )
				throw new IllegalStateException( "Type of column '" + this.getColumnName() + "' is SERIALIZED but no serializer is given" );
			
			// Deletes every stored row of this owner; elements are never updated one by one, only
			// deleted and inserted in full.
			pendingChanges.addDeletion( new SaveContext.Operation( "CollectionDeletion-" + this.getColumnName() ) {
				@Override
				public void execute( SQLiteDatabase database ) {
					ConditionSet keys = getKeyValues( obj, CollectionColumn.this.joinTable );
					database.execSQL( "DELETE FROM " + tableName + " " + keys.toSql( true ), keys.getArgs() );
				}
			} );
			// An empty collection needs only the deletion, which leaves the owner with no rows.
			if( collection.size() != 0 ) {
				pendingChanges.addInsertion( new SaveContext.Operation( "CollectionInsertion-" + this.getColumnName() ) {
					@Override
					public void execute( SQLiteDatabase database ) {
						List<String> columns = new ArrayList();
						List<String> values = new ArrayList();
						Set<DualBindingColumn> joinColumns = CollectionColumn.this.joinTable.getBindings();
						// Owner key values are bound once as strings at positions 1..n and stay
						// bound for every element row.
						for( DualBindingColumn column : joinColumns ) {
							columns.add( column.getOwnColumn().getColumnName() );
							values.add( column.getReferencedColumn().getStringValue( obj ) );
						}
						columns.add( CollectionColumn.this.getColumnName() );
						if( CollectionColumn.this.indexColumn != null ) {
							columns.add( CollectionColumn.this.indexColumn.getColumnName() );
						}
						String sql = CollectionColumn.this.buildInsertSql( tableName, columns.toArray( new String[columns.size()] ) );
						SQLiteStatement statement = database.compileStatement( sql );
						int i = 1;
						for( String val : values ) {
							statement.bindString( i, val );
							i++;
						}
						// Opens its own transaction only when none is active, so an enclosing
						// transaction keeps control of commit and rollback.
						boolean outerTransaction = database.inTransaction();
						if( !outerTransaction ) {
							database.beginTransaction();
						}
						try {
						// Uses the captured value when the operation executes, so elements added
						// after saveValue but before execution are stored too.
						Collection collection = (Collection) value;
						// Example with two owner keys: the keys bind at 1 and 2, the element at 3
						// and the index at 4.
						int index = values.size() + 1;
						int orderIndex = values.size() + 2;
						if( CollectionColumn.this.getColumnType() == ColumnType.SERIALIZED ) {
							Serializer serializer = CollectionColumn.this.getSerializer();
							if( CollectionColumn.this.isOrdered ) {
								// Positions start at 0 and follow the collection's iteration
								// order.
								int counter = 0;
								for( Object obj : collection ) {
									statement.bindLong( orderIndex, counter );
									statement.bindString( index, serializer.serialize( obj ) );
									// Each execute reuses the compiled statement; the new element
									// binding replaces the previous one while the owner keys stay
									// bound.
									statement.execute();
									counter++;
								}
							} else {
								for( Object obj : collection ) {
									statement.bindString( index, serializer.serialize( obj ) );
									statement.execute();
								}
							}
						} else {
							if( CollectionColumn.this.isOrdered ) {
								int counter = 0;
								for( Object obj : collection ) {
									statement.bindLong( orderIndex, counter );
									statement.bindString( index, obj.toString() );
									statement.execute();
									counter++;
								}
							} else {
								for( Object obj : collection ) {
									statement.bindString( index, obj.toString() );
									statement.execute();
								}
							}
						}
						// Committed only when this operation opened the transaction; an exception
						// skips the commit, so endTransaction rolls back.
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
	 * Rejects an entity without primary keys, since every row of the collection table must point
	 * at its owner.
	 */
	@Override
	public void initialize() {
		super.initialize();
		Class entity = this.getEntityClass();
		ParsedEntity parsedEntity = this.getParsedEntity();
		if( parsedEntity.getColumns().getPrimaryKeyCount() == 0 )
			throw new IllegalStateException( "To use a collection in an Entity the Entity needs to have at least one primary key. Either add primary keys or add a long annotated with @RowID to Entity '" + entity.getSimpleName() + "'" );
		this.joinTable = new EntityColumn( entity, this.getParsedEntity().getTableName(), null, entity, ForeignKeyAction.CASCASE, ForeignKeyAction.NO_ACTION );
		this.joinTable.addConstraint( NotNullConstraint.create() );
		this.tableName = this.getParsedEntity().getTableName() + "_" + this.getColumnName();
		if( this.isOrdered ) {
			// Created with no entity field because the index lives only in the collection table,
			// not in the entity.
			this.indexColumn = new TypedColumn( entity, "Item_Index", ColumnType.INTEGER, null );
			this.indexColumn.addConstraint( new NotNullConstraint() );
		}
	}

	/**
	 * Returns one statement dropping the collection table instead of column definitions, since the
	 * collection has no column in the owner's table.
	 */
	@Override
	public List getColumnDefinitions( SQLiteOpenHelper dbsmssOpenHelper ) {
		return Collections.singletonList( "DROP TABLE " + this.tableName );
	}

	/**
	 * Loads the elements stored for the owner row under cursor c, whose key columns build the
	 * filter; ordered collections come back sorted by Item_Index.
	 */
	@Override
	public Object readValue( Cursor c, SQLiteOpenHelper helper, String orderBy, Entity obj ) {
		Cursor collectionCursor;
		if( this.isOrdered ) {
			Set<QueryPart> parts = new HashSet();
			parts.addAll( this.readKeys( c, this.joinTable ).asSet() );
			parts.add( new OrderBy( this.indexColumn ) );
			collectionCursor = this.getParsedEntity().rawQuery2( helper, false, new Column[]{ this }, this.tableName, parts.toArray( new QueryPart[parts.size()] ) );
		} else {
			ConditionSet set = this.readKeys( c, this.joinTable );
			collectionCursor = this.getParsedEntity().rawQuery2( helper, false, new Column[]{ this }, this.tableName, set.toQueryParts() );
		}
		// With useDefault the field's current collection is reused, so read elements are added to
		// whatever it already holds.
		Collection collection = this.newCollection( obj );
		try {
			if( collectionCursor.moveToFirst() ) {
				do {
					// Reads index 1 because the select puts ROWID before this column.
					String strVal = collectionCursor.getString( 1 );
					Object val = this.convertValue( strVal );
					collection.add( val );
				} while( collectionCursor.moveToNext() );
			}
		} finally {
			// Closed in finally so a failing conversion does not leave the cursor open.
			collectionCursor.close();
		}
		return collection;
	}

	/**
	 * Returns the entity's own collection when useDefault is set and the field is non-null, else a
	 * new instance from constructor; a reflection failure is printed and yields null.
	 */
	public Collection newCollection( Entity obj ) {
		if( this.useDefault ) {
			Collection entityField = obj == null ? null : (Collection) this.getEntityFieldValue( obj );
			if( entityField != null )
				return entityField;
			// A default-valued field that is now null, with no usable constructor, leaves nothing
			// to fill.
			if( this.constructor == null )
				throw new IllegalStateException( "The collection used in the column '" + this.getColumnName() + "' could not be instantiated. You can fix this by either using a collection which is instantiable or by providing a default value for the collection" );
		}
		try {
			return (Collection) this.constructor.newInstance();
		} catch( InstantiationException instantiationException ) {
			instantiationException.printStackTrace();
		} catch( IllegalAccessException illegalAccessException ) {
			illegalAccessException.printStackTrace();
		} catch( InvocationTargetException invocationTargetException ) {
			invocationTargetException.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds a positional INSERT, e.g. table T with columns a and b gives "INSERT INTO T (a ,b)
	 * VALUES(  ? , ?)", one placeholder per column.
	 */
	public String buildInsertSql( String tableName, String[] columns ) {
		if( tableName == null || columns == null || columns.length == 0 )
			throw new IllegalArgumentException();
		StringBuilder sb = new StringBuilder();
		sb.append( "INSERT INTO " );
		sb.append( tableName );
		sb.append( " (" );
		String[] arr = columns;
		int len = columns.length;

		int n;
		for( n = 0; n < len; ++n ) {
			String column = arr[n];
			sb.append( column );
			sb.append( " ," );
		}

		// Removes the trailing " ," left by the loop; the placeholder list is trimmed the same way
		// below.
		n = sb.length();
		sb.delete( n - 2, n );
		sb.append( ") VALUES( " );
		arr = columns;
		len = columns.length;

		for( n = 0; n < len; ++n ) {
			String column = arr[n];
			sb.append( " ? ," );
		}

		n = sb.length();
		sb.delete( n - 2, n );
		sb.append( ")" );
		return sb.toString();
	}

	/**
	 * Builds AND conditions requiring each owner-key column of the collection table to equal the
	 * entity's key value as text.
	 */
	public ConditionSet getKeyValues( Entity obj, EntityColumn joinTable ) {
		ConditionSet set = new ConditionSet( new HashSet() );
		Set<DualBindingColumn> joinColumns = joinTable.getBindings();

		for( DualBindingColumn column : joinColumns ) {
			set.add( WhereCondition.equalProperty( column.getOwnColumn(), column.getReferencedColumn().getStringValue( obj ) ).asAnd() );
		}

		return set;
	}

	/**
	 * Picks the direction of the lookup from whether the binding's two entity classes are the
	 * same.
	 */
	public ConditionSet readKeys( Cursor c, EntityColumn joinTable ) {
		return this.readKeysFrom( c, joinTable, joinTable.getEntityClass() == joinTable.getEntityClass2() );
	}

	/**
	 * Builds AND conditions from the current cursor row: for the first table each own column must
	 * equal the cursor's value in the referenced column, otherwise the roles swap. The cursor must
	 * contain every column looked up.
	 */
	public final ConditionSet readKeysFrom( Cursor c, EntityColumn joinTable, boolean isFirstTable ) {
		WhereCondition condition;
		ConditionSet set = new ConditionSet( new HashSet() );
		Set<DualBindingColumn> joinColumns = joinTable.getBindings();

		for( DualBindingColumn column : joinColumns ) {
			Column targetColumn = isFirstTable ? column.getOwnColumn() : column.getReferencedColumn();
			Column referencedColumn = isFirstTable ? column.getReferencedColumn() : column.getOwnColumn();
			int ownColumnIndex = c.getColumnIndex( referencedColumn.getColumnName() );
			String stringValue = c.getString( ownColumnIndex );
			condition = WhereCondition.equalProperty( targetColumn, stringValue );
			set.add( condition.asAnd() );
		}

		return set;
	}

	/**
	 * Stores the public no-argument constructor of type in constructor as a side effect; when none
	 * exists it returns false and leaves constructor as it was.
	 */
	public boolean hasEmptyConstructor( Class type ) {
		try {
			this.constructor = type.getConstructor( new Class[0] );
			this.constructor.setAccessible( true );
			if( this.constructor != null ) {
				return true;
			}
		} catch( NoSuchMethodException noSuchMethodException ) {
		}
		return false;
	}

	/**
	 * Compares hash codes rather than contents, so a change that keeps the hash code equal is not
	 * detected; a null collection counts as unchanged.
	 */
	public boolean hasChanged( Entity obj, Collection collection ) {
		if( collection == null )
			return false;
		Integer hashCodeOfCollection = collection.hashCode();
		String key = this.getColumnName() + "_hash";
		// Without a cached hash code the collection counts as changed and its hash code is cached
		if( !this.isCached( obj ) || !this.getCacheMap( obj ).containsKey( key ) ) {
			this.putCachedValue( obj, key, hashCodeOfCollection.intValue() );
			return true;
		} else {
			Object hashCodeOfOldCollection = this.getCachedValue( obj, key );
			return !hashCodeOfOldCollection.equals( hashCodeOfCollection );
		}
	}

	/**
	 * A collection spans many rows in its own table, so it has no single column value.
	 */
	@Override
	public String getStringValue( Entity obj ) {
		throw new UnsupportedOperationException( "Cannot get a collection as a string" );
	}

	/**
	 * Adds a separate table with the owner-key columns, the element column and, when ordered,
	 * Item_Index. The grouped columns are the owner keys plus the index for ordered collections,
	 * so equal elements may repeat at different positions; unordered collections group the owner
	 * keys with the element instead.
	 */
	@Override
	public void addSchema( TableDefinition parentDefinition ) {
		CreateTableStatement tableDefinition = new CreateTableStatement( this.tableName );
		this.joinTable.addSchema( tableDefinition );
		tableDefinition.addColumn( new ColumnDefinition( this.getColumnName(), this.getColumnType().name(), this.getConstraintsOfKind() ) );
		tableDefinition.addConstraints( this.joinTable.getOtherConstraints() );
		Set columns = new HashSet();
		if( this.isOrdered ) {
			tableDefinition.addColumn( new ColumnDefinition( this.indexColumn ) );
			columns.add( this.indexColumn );
			Set<DualBindingColumn> dualBindingColumns = this.joinTable.getBindings();
			for( DualBindingColumn column : dualBindingColumns ) {
				columns.add( column.getOwnColumn() );
			}
		} else {
			Set<DualBindingColumn> dualBindingColumns = this.joinTable.getBindings();
			for( DualBindingColumn column : dualBindingColumns ) {
				columns.add( column.getOwnColumn() );
			}
			columns.add( this );
		}
		tableDefinition.addConstraint( new NamedGroup( columns ) );
		parentDefinition.addTable( tableDefinition );
	}

	/**
	 * Creates and discards one instance to prove the constructor works; reflective failures are
	 * printed and give false. constructor must already be set.
	 */
	public boolean canInstantiate() {
		try {
			return this.constructor.newInstance() != null;
		} catch( InstantiationException instantiationException ) {
			instantiationException.printStackTrace();
		} catch( IllegalAccessException illegalAccessException ) {
			illegalAccessException.printStackTrace();
		} catch( InvocationTargetException invocationTargetException ) {
			invocationTargetException.printStackTrace();
		}
		return false;
	}

	/**
	 * Runs from the constructor. If a fresh entity already holds a non-null collection in the
	 * field, useDefault is set and a missing or failing constructor only clears constructor;
	 * otherwise the type must be a concrete class with a working public no-argument constructor,
	 * or an IllegalStateException is thrown.
	 */
	public void validateConstructor() {
		final Entity entity = ParsedEntity.instantiate( this.getEntityClass() );
		final Class type = this.requireEntityField().getType();
		if( entity != null && this.getEntityFieldValue( entity ) != null ) {
			this.useDefault = true;
			if( this.hasEmptyConstructor( type ) ) {
				if( !this.canInstantiate() ) {
					this.constructor = null;
				}
			} else {
				this.constructor = null;
			}
		} else {
			// Checked first, since an interface has no constructor to call.
			if( type.isInterface() )
				throw new IllegalStateException( "When using a collection in an entity you can't use an interface for its static type because the API wouldn't know which class to instantiate otherwise (Class '" + type.getSimpleName() + "' in column '" + this.getColumnName() + "' of Entity '" + this.getEntityClass().getSimpleName() + "')" );
			if( !this.hasEmptyConstructor( type ) )
				throw new IllegalStateException( "The collection type '" + type.getSimpleName() + "' used in the column '" + this.getColumnName() + "' has no empty constructor." );
			if( !this.canInstantiate() )
				throw new IllegalStateException( "Cannot invoke the empty constructor of the collection type '" + type.getSimpleName() + "' used in column '" + this.getColumnName() + "'" );
		}
	}
}
