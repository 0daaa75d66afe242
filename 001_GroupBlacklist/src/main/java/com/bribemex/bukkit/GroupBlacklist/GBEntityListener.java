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

/**
 * Cancels attacks made with a blacklisted held item, and the priming of explosives at locations
 * queued through cancelTNT.
 */
public class GBEntityListener implements Listener {

    public GroupBlacklist plugin;
    /**
     * Static so cancelTNT can queue a location without a listener instance.
     */
    public static ArrayList<Location> tntList = new ArrayList<Location>();
    
    public GBEntityListener(GroupBlacklist instance) {
        plugin = instance;
    }

    @EventHandler
    public void onEntityDamage(EntityDamageEvent event) {
    		// Only damage dealt by a player is checked. All other damage passes through untouched.
    		if(event instanceof EntityDamageByEntityEvent) {
    			EntityDamageByEntityEvent ev = (EntityDamageByEntityEvent) event;
        		Entity damager = ev.getDamager();
	        	if(damager instanceof Player) {
	        		if(event.isCancelled()) {
	        			return;
	        		}
	        		
	        		Player target = (Player) damager;
	        		Boolean exempt = GroupBlacklist.playerHas(target, "groupblacklist.exempt");
	                String player = target.getName();
	                
	                String[] grpName = GroupBlacklist.getPlayerGroups(target);
	                
	                if (Settings.getGroupSettings(grpName) && !exempt) {
	            		Boolean notAllowed = false;
	                		notAllowed = Settings.isNotAllowed(grpName, "on-use", target.getItemInHand().getTypeId());
	            		
	            		Boolean empty = Settings.isEmpty(grpName, "on-use");
	            		
	                	if(notAllowed && !empty) {
	                		pmControl.sendMsg(target, "&cSorry I can't allow you to do that " + player);
	                		if(GroupBlacklist.logUse) {
	            				GroupBlacklist.useLog.write("Player: " + player + " from Group: " + grpName[0] + " tried to use a blacklisted item. Item ID: " + String.valueOf(target.getItemInHand().getTypeId()) + " at (" +
	            						String.valueOf(target.getEyeLocation().getX()) + "," + String.valueOf(target.getEyeLocation().getY()) + "," + String.valueOf(target.getEyeLocation().getZ()) + ")");
	            			}
	                		
	                		target.updateInventory();
	                		event.setCancelled(true);
	                	}
	                }
	        	}
        	}
    }

    /**
     * HIGHEST priority makes this run after the lower-priority listeners. An event they already
     * cancelled is skipped and leaves its queued entry in place.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onExplosionPrimed(ExplosionPrimeEvent event) {
        if(event.isCancelled()) {
        	return;
        }
    	
        Location loc = event.getEntity().getLocation();
        // The match uses Location equality, so the entity must sit at exactly the queued spot.
        // Each cancelled prime removes one matching entry, so a location queued twice cancels two
        // primes.
        if(tntList.contains(loc)) {
            event.setCancelled(true);
            tntList.remove(loc);
        }
    	return;
    }

    /**
     * Queues a location whose next explosion prime will be cancelled. The entry stays until a
     * matching prime happens.
     */
    public static void cancelTNT(Location loc) {
        tntList.add(loc);
    }
}
