/*
 * Passes player departures on to the command handler and blocks interactions made while holding an
 * item from the player's groups' on-use list. The interact check follows the same steps as the
 * other listeners: skip cancelled events, read the exempt node and the groups, ask Settings about
 * the on-use list, then message, optionally log the held item and eye position, and cancel.
 */
package com.bribemex.bukkit.GroupBlacklist;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class GBPlayerListener implements Listener {

    public GroupBlacklist plugin;

    GBPlayerListener(GroupBlacklist instance) {
        plugin = instance;
    }

// Notifies the command handler when a player leaves
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        CommandCatch.playerLeave(event.getPlayer().getName());
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        if(event.isCancelled()) {
        	return;
        }
        
        String playerName = event.getPlayer().getName();
        Player player = event.getPlayer();
        // Without a hooked permission provider this is an empty array, as
        // GroupBlacklist.getPlayerGroups returns.
        String[] grpName = GroupBlacklist.getPlayerGroups(player);
        Boolean exempt = GroupBlacklist.playerHas(player, "groupblacklist.exempt");
        
        if (Settings.getGroupSettings(grpName) && !exempt) {
        	Boolean notAllowed = false;
        		notAllowed = Settings.isNotAllowed(grpName, "on-use", event.getPlayer().getItemInHand().getTypeId());
            
        	Boolean empty = Settings.isEmpty(grpName, "on-use");
        	
        	// A match counts only when Settings does not report the on-use list as empty; the log
        	// line records the player's eye position, since no block is read here.
        	if(notAllowed && !empty) {
            	pmControl.sendMsg(event.getPlayer(), "&cSorry I can't allow you to do that " + playerName);
            	if(GroupBlacklist.logUse) {
            		GroupBlacklist.useLog.write("Player: " + playerName + " from Group: " + grpName[0] + " tried to use a blacklisted item. Item ID: " + String.valueOf(event.getPlayer().getItemInHand().getTypeId()) + " at (" +
        					String.valueOf(event.getPlayer().getEyeLocation().getX()) + "," + String.valueOf(event.getPlayer().getEyeLocation().getY()) + "," + String.valueOf(event.getPlayer().getEyeLocation().getZ()) + ")");
            	}
        		
        		event.setCancelled(true);
        	}
        }
    }
}
