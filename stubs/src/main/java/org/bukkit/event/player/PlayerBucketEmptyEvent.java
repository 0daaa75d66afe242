// Stand-in for Bukkit's PlayerBucketEmptyEvent: a player empties a bucket.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerBucketEmptyEvent extends PlayerEvent {
	public PlayerBucketEmptyEvent(Player who) {
		super(who);
	}
}
