/*
 * Enforces flight restrictions through Bukkit event handlers. A player may be allowed to fly and
 * try pvp, potions, firing a bow, bow hits, breaking or placing blocks, bucket use or item pickup.
 * If the matching Settings toggle is on and the player lacks the exempt permission, the event is
 * cancelled. The configured warning and disable texts then go through the MsgThread singleton,
 * which drops repeats of the same type for a while. A flight-allowed player hit by an attack can
 * lose flight and be recorded in fallingPlayers, which onFall reads to clamp the next fall damage
 * and then clears.
 */
package com.bribemex.bukkit.noflypvp;

import java.util.ArrayList;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Fish;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;

public class EListener implements Listener {

	/**
	 * Names of players knocked out of flight by the dive-bomb branch, written by onEntityDamage
	 * and consumed by onFall. A name can appear more than once, and each handled fall removes one
	 * occurrence.
	 */
	private ArrayList<String> fallingPlayers = new ArrayList<String>();

	/**
	 * Classifies the hit, then tries four rules in a fixed order, each returning once it applies:
	 * pvp by a flight-allowed attacker without a bow in hand, the dive bomb, bow hits on players,
	 * and bow hits on mobs. The pvp rule runs first and excludes a held bow, so the bow-player
	 * rule only sees arrow hits while the shooter still holds a bow.
	 */
	@EventHandler
	public void onEntityDamage(EntityDamageEvent event) {
		Entity eDamaged = event.getEntity();
		Player pDamaged = null;
		Player pAttacker = null;
		LivingEntity livingEntity = null;

		Arrow shotarrow = null;
		EntityDamageByEntityEvent ev = null;
		Entity damager = null;
		LivingEntity shooter = null;
		Boolean divebombignore = false;

		// At most one of pDamaged and livingEntity is set; non-living victims leave both null, so
		// no rule below applies to them.
		if (eDamaged instanceof Player) {
			pDamaged = (Player) eDamaged;
		} else if (eDamaged instanceof LivingEntity) {
			livingEntity = (LivingEntity) eDamaged;
		}

		if (event instanceof EntityDamageByEntityEvent) {
			ev = (EntityDamageByEntityEvent) event;
			damager = ev.getDamager();
			if (damager instanceof Player) {
				pAttacker = (Player) damager;
			} else if (damager instanceof Arrow) {
				shotarrow = (Arrow) damager;
				shooter = shotarrow.getShooter();
				if (shooter instanceof Player) {
					pAttacker = (Player) shooter;
				}
			} else if (damager instanceof Egg) {
				divebombignore = true;
			} else if (damager instanceof Snowball) {
				divebombignore = true;
			} else if (damager instanceof Fish) {
				divebombignore = true;
			}
		}

		// The two players must differ in flight permission: a flight-allowed attacker hitting a
		// flight-allowed victim is not blocked here.
		if (pDamaged != null && pAttacker != null && pAttacker.getAllowFlight()
				&& !pDamaged.getAllowFlight()
				&& pAttacker.getItemInHand().getTypeId() != 261 // bow
				&& Settings.pvpBlocked()
				&& !pAttacker.hasPermission("noflypvp.exempt.pvp")) {

			String warningMsg = Settings.getPVPWarningMsg();
			String disableMsg = Settings.getPVPDisableMsg();

			// The length check means a message configured as an empty string is not sent;
			// MsgThread further suppresses repeats of the same type per player.
			if (warningMsg != "" && warningMsg.length() > 0) {
				MsgThread.getInstance()
						.sendMsg(pAttacker, "PVPWarning", warningMsg);
			}
			if (disableMsg != "" && disableMsg.length() > 0) {
				MsgThread.getInstance()
						.sendMsg(pAttacker, "PVPDisable", disableMsg);
			}

			pAttacker.updateInventory();
			event.setCancelled(true);

			return;
		}

		// Dive bomb: with mobDisableFly off, only hits crediting a player attacker qualify. With
		// it on, damage without a player attacker qualifies too, including damage with no damaging
		// entity at all. Egg, snowball and fishing hook hits and hits from flight-allowed
		// attackers are always excluded.
		if (pDamaged != null && pDamaged.getAllowFlight()
				&& Settings.flyDisabledOnHit() && !pDamaged.hasPermission("noflypvp.exempt.divebomb")) {
			if (!Settings.mobDisableFly() && pAttacker == null) {
				return;
			} else if (divebombignore) {
				return;
			} else if (pAttacker != null && pAttacker.getAllowFlight()) {
				// a flying attacker does not knock the victim out of the air
				return;
			}

			String message = Settings.getDiveBombMsg();
			// Flight is removed and the name recorded so the resulting fall is caught by onFall;
			// this message is sent without the empty-string check used elsewhere.
			pDamaged.setAllowFlight(false);
			fallingPlayers.add(pDamaged.getName());
			MsgThread.getInstance().sendMsg(pDamaged, "DiveBomb", message);
			return;
		}

		if (pAttacker != null && pDamaged != null
				&& pAttacker.getAllowFlight() && !pDamaged.getAllowFlight()
				&& shotarrow != null && !shotarrow.isDead()
				&& pAttacker.getItemInHand().getTypeId() == 261 // bow
				&& Settings.bowDamagePlayerBlocked()
				&& !pAttacker.hasPermission("noflypvp.exempt.bowdamageplayer")) {
			// bow damage player blocked with player flight
			String warningMsg = Settings.getBowDamagePlayerWarningMsg();
			String disableMsg = Settings.getBowDamagePlayerDisableMsg();

			if (warningMsg != "" && warningMsg.length() > 0) {
				MsgThread.getInstance().sendMsg(pAttacker,
						"BowDamagePlayerWarning", warningMsg);
			}
			if (disableMsg != "" && disableMsg.length() > 0) {
				MsgThread.getInstance().sendMsg(pAttacker,
						"BowDamagePlayerDisable", disableMsg);
			}

			pAttacker.updateInventory();
			event.setCancelled(true);

			return;
		}

		// livingEntity is only set for non-player victims, so this mob rule does not look at any
		// victim flight state.
		if (pAttacker != null && livingEntity != null
				&& pAttacker.getAllowFlight() && shotarrow != null
				&& !shotarrow.isDead()
				&& pAttacker.getItemInHand().getTypeId() == 261 // bow
				&& Settings.bowDamageMobBlocked()
				&& !pAttacker.hasPermission("noflypvp.exempt.bowdamagemob")) {
			// bow damage mob blocked with player flight
			String warningMsg = Settings.getBowDamageMobWarningMsg();
			String disableMsg = Settings.getBowDamageMobDisableMsg();

			if (warningMsg != "" && warningMsg.length() > 0) {
				MsgThread.getInstance().sendMsg(pAttacker,
						"BowDamageMobWarning", warningMsg);
			}
			if (disableMsg != "" && disableMsg.length() > 0) {
				MsgThread.getInstance().sendMsg(pAttacker,
						"BowDamageMobDisable", disableMsg);
			}

			// Bounce is turned off and the arrow entity removed, so the cancelled hit leaves no
			// arrow behind.
			shotarrow.setBounce(false);
			shotarrow.remove();
			pAttacker.updateInventory();
			event.setCancelled(true);

			return;
		}
	}

	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		// Only right clicks are checked, and the item test reads what is in hand at click time.
		if (event.getAction() == Action.RIGHT_CLICK_AIR
				|| event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			Player player = event.getPlayer();
			if (player.getItemInHand().getTypeId() == 373 // potion
					&& player.getAllowFlight()
					&& Settings.potionsBlocked()
					&& !player.hasPermission("noflypvp.exempt.potions")) {
				String warningMsg = Settings.getPotionWarningMsg();
				String disableMsg = Settings.getPotionDisableMsg();

				if (warningMsg != "" && warningMsg.length() > 0) {
					MsgThread.getInstance().sendMsg(player, "PotionWarning",
							warningMsg);
				}
				if (disableMsg != "" && disableMsg.length() > 0) {
					MsgThread.getInstance().sendMsg(player, "PotionDisable",
							disableMsg);
				}

				player.updateInventory();
				event.setCancelled(true);
			}
		}
	}

	/**
	 * Cancelling here stops the arrow from being launched. The bow-damage rules in onEntityDamage
	 * only handle arrows that were already fired.
	 */
	@EventHandler
	public void onEntityShootBow(EntityShootBowEvent event) {
		if (event.getEntity() instanceof Player) {
			Player player = (Player) event.getEntity();
			if (player.getAllowFlight() && Settings.bowFireBlocked()
					&& !player.hasPermission("noflypvp.exempt.bowfire")) {
				String warningMsg = Settings.getBowFireWarningMsg();
				String disableMsg = Settings.getBowFireDisableMsg();

				if (warningMsg != "" && warningMsg.length() > 0) {
					MsgThread.getInstance().sendMsg(player, "BowFireWarning",
							warningMsg);
				}
				if (disableMsg != "" && disableMsg.length() > 0) {
					MsgThread.getInstance().sendMsg(player, "BowFireDisable",
							disableMsg);
				}

				player.updateInventory();
				event.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent event) {
		if (event.getPlayer().getAllowFlight() && Settings.blockBreakBlocked()
				&& !event.getPlayer().hasPermission("noflypvp.exempt.blockbreak")) {
			String warningMsg = Settings.getBlockBreakWarningMsg();
			String disableMsg = Settings.getBlockBreakDisableMsg();

			if (warningMsg != "" && warningMsg.length() > 0) {
				MsgThread.getInstance().sendMsg(event.getPlayer(),
						"BlockBreakWarning", warningMsg);
			}
			if (disableMsg != "" && disableMsg.length() > 0) {
				MsgThread.getInstance().sendMsg(event.getPlayer(),
						"BlockBreakDisable", disableMsg);
			}

			event.getPlayer().updateInventory();
			event.setCancelled(true);
		}
	}

	@EventHandler
	public void onBlockPlace(BlockPlaceEvent event) {
		if (event.getPlayer().getAllowFlight() && Settings.blockPlaceBlocked()
				&& !event.getPlayer().hasPermission("noflypvp.exempt.blockplace")) {
			String warningMsg = Settings.getBlockPlaceWarningMsg();
			String disableMsg = Settings.getBlockPlaceDisableMsg();

			if (warningMsg != "" && warningMsg.length() > 0) {
				MsgThread.getInstance().sendMsg(event.getPlayer(),
						"BlockPlaceWarning", warningMsg);
			}
			if (disableMsg != "" && disableMsg.length() > 0) {
				MsgThread.getInstance().sendMsg(event.getPlayer(),
						"BlockPlaceDisable", disableMsg);
			}

			event.getPlayer().updateInventory();
			event.setCancelled(true);
		}
	}

	/**
	 * Registered for the same EntityDamageEvent as onEntityDamage but acts only on FALL damage to
	 * players listed in fallingPlayers; other falls pass through untouched.
	 */
	@EventHandler
	public void onFall(EntityDamageEvent event) {
		Entity entity = event.getEntity();

		if (entity instanceof Player) {
			Player player = (Player) entity;
			if (event.getCause() == EntityDamageEvent.DamageCause.FALL
					&& fallingPlayers.contains(player.getName())) {
				int damage = event.getDamage();
				int health = player.getHealth();
				int minhealth = Settings.minimumHealthFromFall();
				// The event is cancelled and the damage is applied here instead, so health never ends
				// below the minimum. With health 6, damage 10 and a minimum of 1, health becomes 1.
				// With health 15 and damage 4, it becomes 11.
				if (health - damage < minhealth) {
					player.setHealth(minhealth);
				} else {
					player.damage(damage);
				}
				// The entry is removed after one fall, so only the first fall after losing flight
				// is clamped.
				fallingPlayers.remove(player.getName());
				event.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onPlayerBucketFill(PlayerBucketFillEvent event) {
		if (event.getPlayer().getAllowFlight() && Settings.bucketFillBlocked()
				&& !event.getPlayer().hasPermission("noflypvp.exempt.bucketfill")) {
			String warningMsg = Settings.getBucketFillWarningMsg();
			String disableMsg = Settings.getBucketFillDisableMsg();

			if (warningMsg != "" && warningMsg.length() > 0) {
				MsgThread.getInstance().sendMsg(event.getPlayer(),
						"BucketFillWarning", warningMsg);
			}
			if (disableMsg != "" && disableMsg.length() > 0) {
				MsgThread.getInstance().sendMsg(event.getPlayer(),
						"BucketFillDisable", disableMsg);
			}

			event.getPlayer().updateInventory();

			// After cancelling a fill, the chunk holding the clicked block is refreshed so clients
			// redraw that area.
			World world = event.getBlockClicked().getLocation().getWorld();
			Chunk chunk = world.getChunkAt(event.getBlockClicked()
					.getLocation());

			world.refreshChunk(chunk.getX(), chunk.getZ());
			event.setCancelled(true);
		}
	}

	@EventHandler
	public void onPlayerBucketEmpty(PlayerBucketEmptyEvent event) {
		if (event.getPlayer().getAllowFlight() && Settings.bucketEmptyBlocked()
				&& !event.getPlayer().hasPermission("noflypvp.exempt.bucketempty")) {
			String warningMsg = Settings.getBucketEmptyWarningMsg();
			String disableMsg = Settings.getBucketEmptyDisableMsg();

			if (warningMsg != "" && warningMsg.length() > 0) {
				MsgThread.getInstance().sendMsg(event.getPlayer(),
						"BucketEmptyWarning", warningMsg);
			}
			if (disableMsg != "" && disableMsg.length() > 0) {
				MsgThread.getInstance().sendMsg(event.getPlayer(),
						"BucketEmptyDisable", disableMsg);
			}

			event.getPlayer().updateInventory();
			event.setCancelled(true);
		}
	}

	@EventHandler
	public void onPlayerPickupItem(PlayerPickupItemEvent event) {
		if (event.getPlayer().getAllowFlight() && Settings.pickUpItemBlocked()
				&& !event.getPlayer().hasPermission("noflypvp.exempt.pickupitem")) {
			String warningMsg = Settings.getPickUpItemWarningMsg();
			String disableMsg = Settings.getPickUpItemDisableMsg();

			if (warningMsg != "" && warningMsg.length() > 0) {
				MsgThread.getInstance().sendMsg(event.getPlayer(),
						"PickUpItemWarning", warningMsg);
			}
			if (disableMsg != "" && disableMsg.length() > 0) {
				MsgThread.getInstance().sendMsg(event.getPlayer(),
						"PickUpItemDisable", disableMsg);
			}

			event.getPlayer().updateInventory();
			event.setCancelled(true);
		}
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		// Sent directly through pmControl rather than MsgThread, so it is not throttled. It fires
		// on every join of a player holding noflypvp.admin while notifyadmins is enabled.
		if (event.getPlayer().hasPermission("noflypvp.admin") 
				&& Settings.allowedToNotifyAdmins()) {
			pmControl.sendMsg(event.getPlayer(),
					"&6NoFlyPvp Notification: New Version Is Available");
		}
	}
}
