package com.weltalin.auction;

import com.weltalin.tools.sql.model.DB;

/**
 * Supplies the three database handles: main, log and backup.
 */
public interface DbProvider {
	public DB getMainDb();
	public DB getLogDb();
	public DB getBackupDb();
}
