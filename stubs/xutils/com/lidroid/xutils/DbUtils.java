// Replacement for xUtils 2 DbUtils (not served by any registry): keeps plain Java objects in an
// android.database.sqlite database, one table per class, with the members the app calls.
// Table = @Table(name), else the class name with '.' -> '_'. Columns = every non-static,
// non-transient field of a simple type (int/long/float/double/boolean and boxes, String, Date as
// long), superclass fields included, named by @Column(column) or the field name. Key = the @Id
// field, else the field "id" or "_id"; an int/long key autoincrements. Values are always bound.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {
	private static final String TAG = "DbUtils";

	/** One instance per database file. */
	private static final HashMap<String, DbUtils> instances = new HashMap<String, DbUtils>();
	private static final HashMap<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

	private final SQLiteDatabase database;
	private final Set<String> existingTables = new HashSet<String>();
	private boolean debug = false;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static synchronized DbUtils create(Context context, String dbName) {
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		String path = appContext.getDatabasePath(dbName).getAbsolutePath();
		DbUtils dbUtils = instances.get(path);
		if (dbUtils == null || !dbUtils.database.isOpen()) {
			dbUtils = new DbUtils(appContext.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			instances.put(path, dbUtils);
		}
		return dbUtils;
	}

	/** Every write here is a single statement, so there is nothing to wrap in a transaction. */
	public DbUtils configAllowTransaction(boolean allowTransaction) {
		return this;
	}

	/** When on, each statement is logged. */
	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	public synchronized void save(Object entity) throws DbException {
		TableInfo table = getTable(entity.getClass());
		createTableIfNotExist(table);
		List<String> names = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		if (!table.autoIncrement) {
			names.add(table.idColumn);
			values.add(readValue(table.idField, entity));
		}
		for (Map.Entry<String, Field> column : table.columns.entrySet()) {
			names.add(column.getKey());
			values.add(readValue(column.getValue(), entity));
		}
		StringBuilder sql = new StringBuilder("INSERT INTO \"").append(table.name).append("\" (");
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < names.size(); i++) {
			sql.append(i == 0 ? "\"" : ", \"").append(names.get(i)).append('"');
			marks.append(i == 0 ? "?" : ", ?");
		}
		sql.append(") VALUES (").append(marks).append(')');
		long rowId = execute(sql.toString(), values, true);
		if (table.autoIncrement) {
			try {
				Class<?> type = table.idField.getType();
				if (type == long.class || type == Long.class) {
					table.idField.set(entity, rowId);
				} else {
					table.idField.set(entity, (int) rowId);
				}
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}
	}

	/** Writes only the named columns that exist (unknown names are ignored) on the matching rows. */
	public synchronized void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
		TableInfo table = getTable(entity.getClass());
		if (!tableIsExist(table)) {
			return;
		}
		Set<String> wanted = updateColumnNames == null ? new HashSet<String>()
				: new HashSet<String>(Arrays.asList(updateColumnNames));
		StringBuilder sql = new StringBuilder("UPDATE \"").append(table.name).append("\" SET ");
		List<Object> values = new ArrayList<Object>();
		for (Map.Entry<String, Field> column : table.columns.entrySet()) {
			if (wanted.isEmpty() || wanted.contains(column.getKey())) {
				sql.append(values.isEmpty() ? "\"" : ", \"").append(column.getKey()).append("\" = ?");
				values.add(readValue(column.getValue(), entity));
			}
		}
		if (values.isEmpty()) {
			return;
		}
		appendWhere(sql, whereBuilder, values);
		execute(sql.toString(), values, false);
	}

	/** Deletes the row with this entity's key. */
	public synchronized void delete(Object entity) throws DbException {
		TableInfo table = getTable(entity.getClass());
		if (!tableIsExist(table)) {
			return;
		}
		List<Object> values = new ArrayList<Object>();
		values.add(readValue(table.idField, entity));
		execute("DELETE FROM \"" + table.name + "\" WHERE \"" + table.idColumn + "\" = ?", values, false);
	}

	/** Deletes the matching rows; a null whereBuilder deletes every row. */
	public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		TableInfo table = getTable(entityType);
		if (!tableIsExist(table)) {
			return;
		}
		StringBuilder sql = new StringBuilder("DELETE FROM \"").append(table.name).append('"');
		List<Object> values = new ArrayList<Object>();
		appendWhere(sql, whereBuilder, values);
		execute(sql.toString(), values, false);
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		delete(entityType, null);
	}

	/** The first matching row, or null when there is none or the table does not exist. */
	public synchronized <T> T findFirst(Selector selector) throws DbException {
		List<T> list = findAll(selector.limit(1));
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	public <T> T findFirst(Class<T> entityType) throws DbException {
		return findFirst(Selector.from(entityType));
	}

	/** The matching rows (maybe empty), or null when the table does not exist. */
	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> findAll(Selector selector) throws DbException {
		TableInfo table = getTable(selector.getEntityType());
		if (!tableIsExist(table)) {
			return null;
		}
		List<Object> args = new ArrayList<Object>();
		String sql = selector.toSql(table.name, args);
		if (debug) {
			Log.d(TAG, sql + " " + args);
		}
		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, toStringArgs(args));
			while (cursor.moveToNext()) {
				result.add((T) readEntity(table, cursor));
			}
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	// ---- internals ----

	private static class TableInfo {
		Class<?> type;
		String name;
		Field idField;
		String idColumn;
		boolean autoIncrement;
		/** Columns other than the key, by column name. */
		LinkedHashMap<String, Field> columns = new LinkedHashMap<String, Field>();
	}

	private static TableInfo getTable(Class<?> type) throws DbException {
		synchronized (tables) {
			TableInfo table = tables.get(type);
			if (table != null) {
				return table;
			}
			table = new TableInfo();
			table.type = type;
			Table tableAnnotation = type.getAnnotation(Table.class);
			table.name = tableAnnotation != null && tableAnnotation.name().length() > 0
					? tableAnnotation.name() : type.getName().replace('.', '_');
			table.idField = findIdField(type);
			if (table.idField == null) {
				throw new DbException("no id field in " + type.getName());
			}
			table.idColumn = columnName(table.idField);
			Class<?> idType = table.idField.getType();
			table.autoIncrement = idType == int.class || idType == Integer.class
					|| idType == long.class || idType == Long.class;
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (field.equals(table.idField) || !isColumn(field)) {
						continue;
					}
					String name = columnName(field);
					if (!name.equals(table.idColumn) && !table.columns.containsKey(name)) {
						field.setAccessible(true);
						table.columns.put(name, field);
					}
				}
			}
			tables.put(type, table);
			return table;
		}
	}

	private static Field findIdField(Class<?> type) {
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.getAnnotation(Id.class) != null) {
					field.setAccessible(true);
					return field;
				}
			}
		}
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())
						&& ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
					field.setAccessible(true);
					return field;
				}
			}
		}
		return null;
	}

	private static boolean isColumn(Field field) {
		int modifiers = field.getModifiers();
		return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
				&& field.getAnnotation(Transient.class) == null && sqlType(field.getType()) != null;
	}

	private static String columnName(Field field) {
		Column column = field.getAnnotation(Column.class);
		return column != null && column.column().length() > 0 ? column.column() : field.getName();
	}

	/** The SQLite type for a supported field type, or null when the type is not stored. */
	private static String sqlType(Class<?> type) {
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class || type == Date.class) {
			return "INTEGER";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		if (type == String.class) {
			return "TEXT";
		}
		return null;
	}

	private boolean tableIsExist(TableInfo table) throws DbException {
		if (existingTables.contains(table.name)) {
			return true;
		}
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
					new String[] { table.name });
			if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
				existingTables.add(table.name);
				return true;
			}
			return false;
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void createTableIfNotExist(TableInfo table) throws DbException {
		if (tableIsExist(table)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.name).append("\" (\"")
				.append(table.idColumn).append("\" ");
		sql.append(table.autoIncrement ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(table.idField.getType()) + " PRIMARY KEY");
		for (Map.Entry<String, Field> column : table.columns.entrySet()) {
			sql.append(", \"").append(column.getKey()).append("\" ").append(sqlType(column.getValue().getType()));
		}
		sql.append(')');
		execute(sql.toString(), new ArrayList<Object>(), false);
		existingTables.add(table.name);
	}

	private static void appendWhere(StringBuilder sql, WhereBuilder whereBuilder, List<Object> values) {
		if (whereBuilder != null && whereBuilder.getWhereItemSize() > 0) {
			sql.append(" WHERE ").append(whereBuilder.toSql(values));
		}
	}

	/** Runs one statement with bound values; returns the new row id for an insert. */
	private long execute(String sql, List<Object> values, boolean insert) throws DbException {
		if (debug) {
			Log.d(TAG, sql + " " + values);
		}
		SQLiteStatement statement = null;
		try {
			statement = database.compileStatement(sql);
			for (int i = 0; i < values.size(); i++) {
				Object value = values.get(i);
				if (value == null) {
					statement.bindNull(i + 1);
				} else if (value instanceof Float || value instanceof Double) {
					statement.bindDouble(i + 1, ((Number) value).doubleValue());
				} else if (value instanceof Number) {
					statement.bindLong(i + 1, ((Number) value).longValue());
				} else {
					statement.bindString(i + 1, value.toString());
				}
			}
			if (insert) {
				return statement.executeInsert();
			}
			statement.execute();
			return -1;
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

	private static String[] toStringArgs(List<Object> args) {
		String[] result = new String[args.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = args.get(i) == null ? null : args.get(i).toString();
		}
		return result;
	}

	/** The field's value as stored: Date as its time, boolean as 1/0. */
	private static Object readValue(Field field, Object entity) throws DbException {
		try {
			return WhereBuilder.toDbValue(field.get(entity));
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private static Object readEntity(TableInfo table, Cursor cursor) throws DbException {
		try {
			Constructor<?> constructor = table.type.getDeclaredConstructor();
			constructor.setAccessible(true);
			Object entity = constructor.newInstance();
			setField(entity, table.idField, cursor, cursor.getColumnIndex(table.idColumn));
			for (Map.Entry<String, Field> column : table.columns.entrySet()) {
				setField(entity, column.getValue(), cursor, cursor.getColumnIndex(column.getKey()));
			}
			return entity;
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		}
	}

	private static void setField(Object entity, Field field, Cursor cursor, int index) throws IllegalAccessException {
		if (index < 0) {
			return;
		}
		Class<?> type = field.getType();
		boolean isNull = cursor.isNull(index);
		if (isNull && !type.isPrimitive()) {
			field.set(entity, null);
		} else if (type == int.class || type == Integer.class) {
			field.set(entity, cursor.getInt(index));
		} else if (type == long.class || type == Long.class) {
			field.set(entity, cursor.getLong(index));
		} else if (type == float.class || type == Float.class) {
			field.set(entity, cursor.getFloat(index));
		} else if (type == double.class || type == Double.class) {
			field.set(entity, cursor.getDouble(index));
		} else if (type == boolean.class || type == Boolean.class) {
			field.set(entity, cursor.getInt(index) == 1);
		} else if (type == Date.class) {
			field.set(entity, new Date(cursor.getLong(index)));
		} else if (type == String.class) {
			field.set(entity, cursor.getString(index));
		}
	}
}
