// Stand-in for Bukkit's Player: a named player with op, flight, groups, permissions and the item in hand, printing what it receives.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public class Player extends LivingEntity implements CommandSender {
	public final String[] groups;
	public final Set<String> permissions;
	private final boolean op;
	private boolean allowFlight;
	private ItemStack itemInHand = new ItemStack(0);

	public Player(String name, Location location, boolean op, boolean allowFlight, String[] groups, Set<String> permissions) {
		super(name, location);
		this.op = op;
		this.allowFlight = allowFlight;
		this.groups = groups;
		this.permissions = permissions;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	public boolean hasPermission(String permission) {
		return op || permissions.contains(permission);
	}

	public void sendMessage(String message) {
		System.out.println("to " + name + ": " + message);
	}

	public boolean getAllowFlight() {
		return allowFlight;
	}

	public void setAllowFlight(boolean flight) {
		allowFlight = flight;
		System.out.println(name + " flight " + (flight ? "on" : "off"));
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack item) {
		itemInHand = item;
	}

	public Location getEyeLocation() {
		Location feet = getLocation();
		return new Location(feet.getWorld(), feet.getX(), feet.getY() + 1.62, feet.getZ());
	}

	/**
	 * Does nothing in this stub, unlike Bukkit, where it resends the player's inventory to the
	 * client.
	 */
	public void updateInventory() {
	}
}
