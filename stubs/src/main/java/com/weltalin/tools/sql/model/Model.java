// Stand-in for the maker's own library (com.weltalin.tools, not available): one row read from a DB query.
package com.weltalin.tools.sql.model;

import java.util.Map;

public class Model {
	private final Map<String, Object> row;
	private final String keyName;

	Model(Map<String, Object> row, String keyName) {
		this.row = row;
		this.keyName = keyName;
	}

	/** The row's key, an Integer. */
	public Object getKey() {
		Object k = row.get(keyName);
		return k == null ? null : Integer.valueOf(((Number) k).intValue());
	}

	public String getString(String column) {
		Object v = row.get(column);
		return v == null ? null : v.toString();
	}

	public int getInt(String column) {
		return (int) getLong(column);
	}

	public long getLong(String column) {
		Object v = row.get(column);
		if (v == null)
			return 0;
		return v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString().trim());
	}
}
