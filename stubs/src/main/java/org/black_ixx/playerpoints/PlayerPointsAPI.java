// Stand-in for the PlayerPoints API (org.black_ixx.playerpoints): a point balance per player UUID, in memory.
package org.black_ixx.playerpoints;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PlayerPointsAPI {
	private final Map<UUID, Integer> points = new ConcurrentHashMap<UUID, Integer>();

	public int look(UUID id) {
		Integer p = points.get(id);
		return p == null ? 0 : p;
	}

	public synchronized boolean take(UUID id, int amount) {
		return change(id, amount, -amount);
	}

	public synchronized boolean give(UUID id, int amount) {
		return change(id, amount, amount);
	}

	private boolean change(UUID id, int amount, int delta) {
		int p = look(id);
		if (amount < 0 || p + delta < 0)
			return false;
		points.put(id, p + delta);
		return true;
	}
}
