/*
 * Blocks players whose permission groups have blacklist settings from placing or breaking
 * blacklisted blocks, and from breaking blocks with a blacklisted item in hand. Each handler skips
 * events that are already cancelled. It reads the exempt node and the player's groups through
 * GroupBlacklist's static helpers, then asks Settings whether the relevant list holds the type id
 * and is not empty. On a match the player gets a message, a line goes to the matching log when
 * that log is switched on, and the event is cancelled.
 */
package com.bribemex.bukkit.GroupBlacklist;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

public class GBBlockListener implements Listener {

    public GroupBlacklist plugin;

    public GBBlockListener(GroupBlacklist instance) {
        plugin = instance;
    }
    
    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        // Events already cancelled by an earlier listener are left alone, so they produce no
        // message and no log line.
        if(event.isCancelled()) {
            return;
        }
        
        String playerName = event.getPlayer().getName();
        Player player = event.getPlayer();
        Boolean exempt = GroupBlacklist.playerHas(player, "groupblacklist.exempt");
        
        String[] grpName = GroupBlacklist.getPlayerGroups(player);

        // Checks run only when Settings reports settings for the player's groups and the player
        // lacks groupblacklist.exempt; both must hold.
        if (Settings.getGroupSettings(grpName) && !exempt) {
            Boolean notAllowed = false;
            notAllowed = Settings.isNotAllowed(grpName, "on-place", event.getBlockPlaced().getTypeId());
            
            Boolean empty = Settings.isEmpty(grpName, "on-place");
        	// A matched id blocks only when Settings does not report the on-place list as empty;
        	// the log line names only the first group, grpName[0], with the block's coordinates.
        	if(notAllowed && !empty) {
                pmControl.sendMsg(event.getPlayer(), "&cSorry I can't allow you to do that " + playerName);
                if(GroupBlacklist.logPlace) {
                	GroupBlacklist.placeLog.write("Player: " + playerName + " from Group: " + grpName[0] + " tried to place a blacklisted block. Block ID: " + String.valueOf(event.getBlock().getTypeId()) + " at (" +
        					String.valueOf(event.getBlock().getX()) + "," + String.valueOf(event.getBlock().getY()) + "," + String.valueOf(event.getBlock().getZ()) + ")");
                }
                
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        if(event.isCancelled()) {
            return;
        }
        Player player = event.getPlayer();
        Boolean exempt = GroupBlacklist.playerHas(player, "groupblacklist.exempt");
        String playerName = event.getPlayer().getName();
        
        String[] grpName = GroupBlacklist.getPlayerGroups(player);
                
        if (Settings.getGroupSettings(grpName) && !exempt) {
            Boolean notAllowed = false;
            	// Breaking runs two independent checks: first the item in hand against the on-use
            	// list, then the block against the on-break list. Both can match, so breaking a
            	// blacklisted block with a blacklisted tool sends two messages and can write to
            	// both logs.
            	notAllowed = Settings.isNotAllowed(grpName, "on-use", event.getPlayer().getItemInHand().getTypeId());
            
            Boolean empty = Settings.isEmpty(grpName, "on-use");
            if(notAllowed && !empty) {
            	pmControl.sendMsg(event.getPlayer(), "&cSorry I can't allow you to do that " + playerName);
            	if(GroupBlacklist.logUse) {
            		GroupBlacklist.useLog.write("Player: " + playerName + " from Group: " + grpName[0] + " tried to use a blacklisted item. Item ID: " + String.valueOf(event.getPlayer().getItemInHand().getTypeId()) + " at (" +
        					String.valueOf(event.getPlayer().getEyeLocation().getX()) + "," + String.valueOf(event.getPlayer().getEyeLocation().getY()) + "," + String.valueOf(event.getPlayer().getEyeLocation().getZ()) + ")");
            	}
            	
                // Resends the player's inventory to the client before the break is cancelled.
                event.getPlayer().updateInventory();
                event.setCancelled(true);
            }
            
            
            // This type id comes from the block being broken, not from the item held.
            notAllowed = Settings.isNotAllowed(grpName, "on-break", event.getBlock().getTypeId());
            
            empty = Settings.isEmpty(grpName, "on-break");
            if(notAllowed && !empty) {
                pmControl.sendMsg(event.getPlayer(), "&cSorry I can't allow you to do that " + playerName);
                if(GroupBlacklist.logBreak) {
                	GroupBlacklist.breakLog.write("Player: " + playerName + " from Group: " + grpName[0] + " tried to break a blacklisted block. Block ID: " + String.valueOf(event.getBlock().getTypeId()) + " at (" +
        					String.valueOf(event.getBlock().getX()) + "," + String.valueOf(event.getBlock().getY()) + "," + String.valueOf(event.getBlock().getZ()) + ")");
                }
                
                event.setCancelled(true);
            }
        }
    }
}
