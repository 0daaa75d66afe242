// Stand-in for Bukkit's EntityDamageEvent: an entity takes damage from a cause.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityDamageEvent extends Event {
	/**
	 * Only seven damage causes exist in this stub, unlike Bukkit, whose DamageCause has many more.
	 */
	public enum DamageCause {
		ENTITY_ATTACK, PROJECTILE, FALL, FIRE, LAVA, DROWNING, VOID
	}

	private final Entity entity;
	private final DamageCause cause;
	private final int damage;

	public EntityDamageEvent(Entity damagee, DamageCause cause, int damage) {
		this.entity = damagee;
		this.cause = cause;
		this.damage = damage;
	}

	public Entity getEntity() {
		return entity;
	}

	public DamageCause getCause() {
		return cause;
	}

	public int getDamage() {
		return damage;
	}
}
