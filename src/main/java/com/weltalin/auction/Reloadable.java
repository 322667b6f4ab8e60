package com.weltalin.auction;

/**
 * Hook stored by PxAuction.setReload, which keeps only the first instance given.
 */
public interface Reloadable {
	public void reload();
}
