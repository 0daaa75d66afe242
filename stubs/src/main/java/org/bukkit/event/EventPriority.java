// Stand-in for Bukkit's EventPriority: handlers run in this order, NORMAL first.
package org.bukkit.event;

public enum EventPriority {
	NORMAL, HIGHEST
}
