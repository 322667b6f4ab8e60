// Stand-in for the Bukkit API (Minecraft 1.12 server): a position in a world.
package org.bukkit;

public class Location {
	private final World world;
	private final double x, y, z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	@Override
	public String toString() {
		return "Location{world=" + world + ",x=" + x + ",y=" + y + ",z=" + z + "}";
	}
}
