/*
 * Stops players from damaging entities while holding an item on their groups' on-use list, and
 * cancels the priming of explosions at locations queued through cancelTNT. The damage path follows
 * the same steps as the block listener: exempt node, group lookup, Settings check, message,
 * optional use-log line, cancel. The queue is a static list shared by cancelTNT and the explosion
 * handler; each queued location cancels one priming at an equal location and is then dropped.
 */
package com.bribemex.bukkit.GroupBlacklist;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;

public class GBEntityListener implements Listener {

    public GroupBlacklist plugin;
    /**
     * Locations whose next explosion priming should be cancelled; duplicates are kept, so a
     * location added twice cancels two primings.
     */
    public static ArrayList<Location> tntList = new ArrayList<Location>();
    
    public GBEntityListener(GroupBlacklist instance) {
        plugin = instance;
    }

    @EventHandler
    public void onEntityDamage(EntityDamageEvent event) {
    		// Only damage dealt by an entity is looked at, and of that only damage dealt by a
    		// player; the cancelled check comes after the cast, so all other damage passes through
    		// untouched.
    		if(event instanceof EntityDamageByEntityEvent) {
    			EntityDamageByEntityEvent ev = (EntityDamageByEntityEvent) event;
        		Entity damager = ev.getDamager();
	        	if(damager instanceof Player) {
	        		if(event.isCancelled()) {
	        			return;
	        		}
	        		
	        		Player player = (Player) damager;
	        		Boolean exempt = GroupBlacklist.playerHas(player, "groupblacklist.exempt");
	                String playerName = player.getName();
	                
	                String[] grpName = GroupBlacklist.getPlayerGroups(player);
	                
	                if (Settings.getGroupSettings(grpName) && !exempt) {
	            		Boolean notAllowed = false;
	                		// The attacker's held item is checked against the on-use list, the
	                		// same list the block and interact listeners use.
	                		notAllowed = Settings.isNotAllowed(grpName, "on-use", player.getItemInHand().getTypeId());
	            		
	            		Boolean empty = Settings.isEmpty(grpName, "on-use");
	            		
	                	if(notAllowed && !empty) {
	                		pmControl.sendMsg(player, "&cSorry I can't allow you to do that " + playerName);
	                		if(GroupBlacklist.logUse) {
	            				GroupBlacklist.useLog.write("Player: " + playerName + " from Group: " + grpName[0] + " tried to use a blacklisted item. Item ID: " + String.valueOf(player.getItemInHand().getTypeId()) + " at (" +
	            						String.valueOf(player.getEyeLocation().getX()) + "," + String.valueOf(player.getEyeLocation().getY()) + "," + String.valueOf(player.getEyeLocation().getZ()) + ")");
	            			}
	                		
	                		player.updateInventory();
	                		event.setCancelled(true);
	                	}
	                }
	        	}
        	}
    }

    /**
     * HIGHEST priority means this handler runs after the lower-priority listeners have run.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onExplosionPrimed(ExplosionPrimeEvent event) {
        if(event.isCancelled()) {
        	return;
        }
    	
        Location loc = event.getEntity().getLocation();
        // contains and remove compare with Location.equals, so the queued location must match the
        // entity's location exactly; remove drops only the first equal entry.
        if(tntList.contains(loc)) {
            event.setCancelled(true);
            tntList.remove(loc);
        }
    	return;
    }

    public static void cancelTNT(Location loc) {
        tntList.add(loc);
    }
}
