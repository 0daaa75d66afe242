package com.bribemex.bukkit.GroupBlacklist;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

// Another plug-in, for the TNT test: it queues the spot where each player joins.
public class TntQueuePlugin extends JavaPlugin implements Listener {
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		GBEntityListener.cancelTNT(event.getPlayer().getLocation());
	}
}
