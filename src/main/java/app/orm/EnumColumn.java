/*
 * Stores an enum as TEXT using two conversion methods found on the enum class by reflection: a
 * public instance toValue() and a declared static fromValue(String). Each lookup runs at most once
 * per column and is cached through double-checked locking on its AtomicReference. A failed lookup
 * is cached too, so it is not retried.
 */
package app.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import save.SaveContext;

import com.optimizer.dnsManage.database.dnsmss.Entity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

public class EnumColumn extends TypedColumn {

	private Class enumClass;
	// each cache holds itself once the method was looked up and not found
	private final AtomicReference<Object> toValueMethodCache = new AtomicReference<Object>();
	private final AtomicReference<Object> fromValueMethodCache = new AtomicReference<Object>();
	
	public EnumColumn(Class entityClass, String columnName, Class enumClass, Field field){
		super(entityClass, columnName, ColumnType.TEXT, field);
		this.enumClass = enumClass;
	}
	
	@Override
	public void saveValue(Entity entity, SaveContext saveContext, SQLiteOpenHelper database, String columnName, Object value) {
		if(value == null){
			saveContext.getValues().putNull(getColumnName());
		}else{
			// A failed conversion yields null, which stores NULL.
			saveContext.getValues().put(getColumnName(), toDatabaseValue((Enum) value));
		}
	}

	@Override
	public Object readValue(Cursor cursor, SQLiteOpenHelper database, String columnName, Entity entity) {
		// The column is located by the name passed in, not by getColumnName().
		return fromDatabaseValue(cursor.getString(cursor.getColumnIndex(columnName)));
	}
	private String toDatabaseValue(Enum value){
		String result = null;
		try {
			Method toValueMethod = getToValueMethod();
			// Reflection access errors and exceptions thrown inside toValue are printed and yield
			// null.
			result = (String) toValueMethod.invoke(value);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}

	public Method getToValueMethod() {
		Object result = toValueMethodCache.get();
		if(result == null){
			synchronized (toValueMethodCache) {
				// The value is read again under the lock, so only one thread performs the lookup.
				result = toValueMethodCache.get();
				if(result == null){
					Object toValueMethod = findToValueMethod();
					if(toValueMethod == null){
						toValueMethod = toValueMethodCache;
					}
					toValueMethodCache.set(toValueMethod);
					result = toValueMethod;
				}
			}
		}
		// The sentinel becomes null for callers, so they see a missing method as null.
		if(result == toValueMethodCache){
			result = null;
		}
		return (Method) result;
	}
	
	private Enum fromDatabaseValue(String value){
		Enum result = null;
		try {
			Method fromValueMethod = getFromValueMethod();
			// The target is null because fromValue is invoked as a static method.
			result = (Enum) fromValueMethod.invoke(null, value);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private Method findFromValueMethod(){
		Method result = null;
		try {
			// getDeclaredMethod finds only methods declared on the enum class itself, non-public
			// included. findToValueMethod uses getMethod, which finds public methods, inherited
			// ones included.
			result = enumClass.getDeclaredMethod("fromValue", String.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private Method findToValueMethod(){
		Method result = null;
		try {
			result = enumClass.getMethod("toValue");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public Method getFromValueMethod() {
		Object result = fromValueMethodCache.get();
		if(result == null){
			synchronized (fromValueMethodCache) {
				result = fromValueMethodCache.get();
				if(result == null){
					Object fromValueMethod = findFromValueMethod();
					if(fromValueMethod == null){
						fromValueMethod = fromValueMethodCache;
					}
					fromValueMethodCache.set(fromValueMethod);
					result = fromValueMethod;
				}
			}
		}
		if(result == fromValueMethodCache){
			result = null;
		}
		return (Method) result;
	}
}
