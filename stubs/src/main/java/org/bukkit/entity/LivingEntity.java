// Stand-in for Bukkit's LivingEntity: an entity with health, printing each change of it.
package org.bukkit.entity;

import org.bukkit.Location;

public class LivingEntity extends Entity {
	private int health = 20;

	public LivingEntity(String name, Location location) {
		super(name, location);
	}

	public int getHealth() {
		return health;
	}

	public void setHealth(int health) {
		if (health != this.health) {
			System.out.println(name + " health " + this.health + " -> " + health);
		}
		this.health = health;
	}

	public void damage(int amount) {
		setHealth(Math.max(0, health - amount));
	}
}
