// Replacement for xUtils 2 WhereBuilder (not served by any registry): a WHERE clause of
// "column op ?" terms joined by AND; the values are kept apart and bound as parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WhereBuilder {
	private final StringBuilder clause = new StringBuilder();
	private final List<Object> args = new ArrayList<Object>();
	private int size = 0;

	private WhereBuilder() {
	}

	public static WhereBuilder b() {
		return new WhereBuilder();
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder().and(columnName, op, value);
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		if (clause.length() > 0) {
			clause.append(" AND ");
		}
		clause.append('"').append(columnName).append('"');
		if (value == null && "=".equals(op)) {
			clause.append(" IS NULL");
		} else if (value == null && ("!=".equals(op) || "<>".equals(op))) {
			clause.append(" IS NOT NULL");
		} else {
			clause.append(' ').append(op).append(" ?");
			args.add(toDbValue(value));
		}
		size++;
		return this;
	}

	public int getWhereItemSize() {
		return size;
	}

	/** The clause text with a "?" per value; the values are appended to outArgs in order. */
	public String toSql(List<Object> outArgs) {
		outArgs.addAll(args);
		return clause.toString();
	}

	/** Date is kept as its millisecond time, boolean as 1/0, like DbUtils stores them. */
	public static Object toDbValue(Object value) {
		if (value instanceof Date) {
			return ((Date) value).getTime();
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1 : 0;
		}
		return value;
	}
}
