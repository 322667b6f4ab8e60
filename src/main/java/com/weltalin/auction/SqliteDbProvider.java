/*
 * Opens one SQLite connection to the given file, creating its parent folders first, then runs the
 * bundled schema.sql statement by statement before any table handle is given out. The three
 * accessors share that one connection and differ only in the table name they pass, each keyed by
 * an id column.
 */
package com.weltalin.auction;

import com.weltalin.tools.sql.model.DB;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Scanner;

/**
 * Storage in a SQLite file. The bundled schema.sql makes the tables when they are missing.
 */
public class SqliteDbProvider implements DbProvider {
	private final Connection connection;

	public SqliteDbProvider(File file) throws SQLException {
		file.getParentFile().mkdirs();
		connection = DriverManager.getConnection("jdbc:sqlite:" + file.getPath());
		InputStream in = SqliteDbProvider.class.getClassLoader().getResourceAsStream("schema.sql");
		// Splitting on ';' means no statement in schema.sql may contain a semicolon of its own;
		// pieces that are blank after trimming are skipped.
		try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter(";"); Statement statement = connection.createStatement()) {
			while (scanner.hasNext()) {
				String sql = scanner.next().trim();
				if (!sql.isEmpty())
					statement.execute(sql);
			}
		}
	}
	@Override
	public DB getMainDb() {
		return new DB(connection, "auction", "id");
	}
	@Override
	public DB getLogDb() {
		return new DB(connection, "log", "id");
	}
	@Override
	public DB getBackupDb() {
		return new DB(connection, "mail", "id");
	}
}
