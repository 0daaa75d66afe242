// Stand-in for Bukkit's Block: a block of one type id at a location.
package org.bukkit.block;

import org.bukkit.Location;

public class Block {
	private final int typeId;
	private final Location location;

	public Block(int typeId, Location location) {
		this.typeId = typeId;
		this.location = location;
	}

	public int getTypeId() {
		return typeId;
	}

	public Location getLocation() {
		return location;
	}

	public int getX() {
		return (int) location.getX();
	}

	public int getY() {
		return (int) location.getY();
	}

	public int getZ() {
		return (int) location.getZ();
	}
}
