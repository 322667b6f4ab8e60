// Stand-in for the maker's own library (com.weltalin.tools, not available): a query on one table,
// immutable (every where/set returns a new DB), run through JDBC (made for SQLite, sqlite-jdbc).
package com.weltalin.tools.sql.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DB {
	/** The table's key column. */
	public static class Key {
		private final String name;

		Key(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	private static final Object RAW = new Object();

	private final Connection conn;
	private final String table;
	private final Key key;
	private final List<String> wheres;
	private final List<Object> whereArgs;
	private final List<String> sets; // a column name, or a raw assignment when its value is RAW
	private final List<Object> setArgs;

	/** A blank query on table; keyColumn is an INTEGER PRIMARY KEY (a rowid alias). */
	public DB(Connection conn, String table, String keyColumn) {
		this(conn, table, new Key(keyColumn), new ArrayList<String>(), new ArrayList<Object>(),
				new ArrayList<String>(), new ArrayList<Object>());
	}

	private DB(Connection conn, String table, Key key, List<String> wheres, List<Object> whereArgs,
			List<String> sets, List<Object> setArgs) {
		this.conn = conn;
		this.table = table;
		this.key = key;
		this.wheres = wheres;
		this.whereArgs = whereArgs;
		this.sets = sets;
		this.setArgs = setArgs;
	}

	private DB with(String where, Object whereArg, String set, Object setArg) {
		DB d = new DB(conn, table, key, new ArrayList<String>(wheres), new ArrayList<Object>(whereArgs),
				new ArrayList<String>(sets), new ArrayList<Object>(setArgs));
		if (where != null) {
			d.wheres.add(where);
			if (whereArg != RAW)
				d.whereArgs.add(whereArg);
		}
		if (set != null) {
			d.sets.add(set);
			d.setArgs.add(setArg);
		}
		return d;
	}

	public Key getKey() {
		return key;
	}

	public DB where(String column, String op, Object value) {
		return with(column + " " + op + " ?", value, null, null);
	}

	public DB where(String condition) {
		return with("(" + condition + ")", RAW, null, null);
	}

	public DB set(String column, Object value) {
		return with(null, null, column, value);
	}

	public DB set(String assignment) {
		return with(null, null, assignment, RAW);
	}

	public List<Model> select() {
		return query("", whereArgs);
	}

	public Model find() {
		List<Model> l = query(" LIMIT 1", whereArgs);
		return l.isEmpty() ? null : l.get(0);
	}

	public Model find(Object keyValue) {
		return where(key.getName(), "=", keyValue).find();
	}

	/** Inserts the column values set; returns the stored row, or null when nothing was written. */
	public Model insert() {
		StringBuilder cols = new StringBuilder(), marks = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (int i = 0; i < sets.size(); i++) {
			cols.append(i == 0 ? "" : ", ").append(sets.get(i));
			marks.append(i == 0 ? "?" : ", ?");
			args.add(setArgs.get(i));
		}
		synchronized (conn) {
			if (update("INSERT INTO " + table + " (" + cols + ") VALUES (" + marks + ")", args) == 0)
				return null;
			List<Model> l = run("SELECT * FROM " + table + " WHERE rowid = last_insert_rowid()",
					new ArrayList<Object>());
			return l.isEmpty() ? null : l.get(0);
		}
	}

	/** UPDATE ... SET ... WHERE ...; returns the number of rows updated. */
	public int save() {
		StringBuilder sql = new StringBuilder("UPDATE " + table + " SET ");
		List<Object> args = new ArrayList<Object>();
		for (int i = 0; i < sets.size(); i++) {
			sql.append(i == 0 ? "" : ", ");
			if (setArgs.get(i) == RAW) {
				sql.append(sets.get(i));
			} else {
				sql.append(sets.get(i)).append(" = ?");
				args.add(setArgs.get(i));
			}
		}
		args.addAll(whereArgs);
		return update(sql + whereClause(), args);
	}

	private String whereClause() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < wheres.size(); i++)
			sb.append(i == 0 ? " WHERE " : " AND ").append(wheres.get(i));
		return sb.toString();
	}

	private List<Model> query(String tail, List<Object> args) {
		return run("SELECT * FROM " + table + whereClause() + " ORDER BY " + key.getName() + tail, args);
	}

	private PreparedStatement prepare(String sql, List<Object> args) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < args.size(); i++)
			ps.setObject(i + 1, args.get(i));
		return ps;
	}

	private int update(String sql, List<Object> args) {
		synchronized (conn) {
			try (PreparedStatement ps = prepare(sql, args)) {
				return ps.executeUpdate();
			} catch (SQLException e) {
				throw new RuntimeException(sql, e);
			}
		}
	}

	private List<Model> run(String sql, List<Object> args) {
		synchronized (conn) {
			try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery()) {
				List<Model> out = new ArrayList<Model>();
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					for (int c = 1; c <= md.getColumnCount(); c++)
						row.put(md.getColumnLabel(c), rs.getObject(c));
					out.add(new Model(row, key.getName()));
				}
				return out;
			} catch (SQLException e) {
				throw new RuntimeException(sql, e);
			}
		}
	}
}
