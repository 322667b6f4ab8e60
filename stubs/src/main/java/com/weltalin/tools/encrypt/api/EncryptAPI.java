// Stand-in for the maker's own library (com.weltalin.tools, not available): the licence check.
// It always refuses; no key, setting or date passes it.
package com.weltalin.tools.encrypt.api;

import org.bukkit.plugin.Plugin;

public class EncryptAPI {
	public static boolean pxp1_0_0(Plugin plugin, String version, String name) throws Exception {
		return false;
	}
}
