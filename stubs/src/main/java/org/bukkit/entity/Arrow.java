// Stand-in for Bukkit's Arrow: a projectile that remembers who shot it.
package org.bukkit.entity;

import org.bukkit.Location;

public class Arrow extends Entity {
	private final LivingEntity shooter;

	public Arrow(LivingEntity shooter, Location location) {
		super("arrow", location);
		this.shooter = shooter;
	}

	public LivingEntity getShooter() {
		return shooter;
	}

	public void setBounce(boolean bounce) {
	}
}
