// Stand-in for Vault's Permission service: answers from the groups and the permissions that the stand-in server gave each player.
package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

public class Permission {
	public String[] getPlayerGroups(Player player) {
		return player.groups;
	}

	public boolean playerHas(Player player, String permission) {
		return player.permissions.contains(permission);
	}
}
