// Stand-in for Bukkit's Fish: a thrown fishing hook.
package org.bukkit.entity;

import org.bukkit.Location;

public class Fish extends Entity {
	public Fish(Location location) {
		super("fishing hook", location);
	}
}
