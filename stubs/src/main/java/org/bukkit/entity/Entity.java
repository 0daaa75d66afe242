// Stand-in for Bukkit's Entity: something at a location that can be removed, printing its removal.
package org.bukkit.entity;

import org.bukkit.Location;

public class Entity {
	protected final String name;
	private final Location location;
	private boolean dead = false;

	public Entity(String name, Location location) {
		this.name = name;
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}

	public boolean isDead() {
		return dead;
	}

	public void remove() {
		dead = true;
		System.out.println(name + " removed");
	}
}
