// Stand-in for the Bukkit API (Minecraft 1.12 server): base of all events (no handler lists here).
package org.bukkit.event;

public abstract class Event {
}
