// Stand-in for Bukkit's Snowball: a thrown snowball.
package org.bukkit.entity;

import org.bukkit.Location;

public class Snowball extends Entity {
	public Snowball(Location location) {
		super("snowball", location);
	}
}
