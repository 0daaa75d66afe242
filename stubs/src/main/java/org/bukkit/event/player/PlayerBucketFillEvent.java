// Stand-in for Bukkit's PlayerBucketFillEvent: a player fills a bucket from the clicked block.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class PlayerBucketFillEvent extends PlayerEvent {
	private final Block blockClicked;

	public PlayerBucketFillEvent(Player who, Block blockClicked) {
		super(who);
		this.blockClicked = blockClicked;
	}

	public Block getBlockClicked() {
		return blockClicked;
	}
}
