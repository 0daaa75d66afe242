// Stand-in for Bukkit's PlayerPickupItemEvent: a player picks an item up.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerPickupItemEvent extends PlayerEvent {
	public PlayerPickupItemEvent(Player who) {
		super(who);
	}
}
