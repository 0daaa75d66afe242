package com.bribemex.bukkit.GroupBlacklist;

import java.util.regex.Pattern;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Message helpers: &-colour codes such as &c become chat colours before a message is sent.
 */
public class pmControl {
	private static final Pattern colourCode = Pattern.compile("&([0-9a-fk-orA-FK-OR])");

	public static String mkBracket(String text) {
		return "[" + text + "]";
	}

	public static void sendMsg(Player player, String message) {
		senderMsg(player, message);
	}

	public static void senderMsg(CommandSender sender, String message) {
		sender.sendMessage(colourCode.matcher(message).replaceAll(code -> "\u00A7" + code.group(1).toLowerCase()));
	}
}
