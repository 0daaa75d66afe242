// Stand-in for Bukkit's World: finds the chunk of a location and prints a resent chunk.
package org.bukkit;

public class World {
	public Chunk getChunkAt(Location location) {
		return new Chunk((int) Math.floor(location.getX()) >> 4, (int) Math.floor(location.getZ()) >> 4);
	}

	public boolean refreshChunk(int x, int z) {
		System.out.println("chunk " + x + " " + z + " resent");
		return true;
	}
}
