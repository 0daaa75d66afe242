// Stand-in for Bukkit's Egg: a thrown egg.
package org.bukkit.entity;

import org.bukkit.Location;

public class Egg extends Entity {
	public Egg(Location location) {
		super("egg", location);
	}
}
