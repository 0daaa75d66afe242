/*
 * Keeps per-group block blacklists and logging switches in one YAML file, held in static fields
 * that every method shares. The constructor must run first, because it sets the file and loads
 * config, which is null until then. Each group sits under "groups.<name>", and each rule key holds
 * a comma-separated string of block ids. Mutators go through setNode or end with save, so each
 * change reaches disk at once.
 */
package com.bribemex.bukkit.GroupBlacklist;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Settings {
	// Config Variables
	private static FileConfiguration config;
	private static File configFile;
	/**
	 * Reassigns the shared static file, so a later instance redirects every static method to its
	 * path.
	 */
	public Settings(final String configPath) {
		configFile = new File(configPath);
		load();
	}
	
	// Loads the config-file 
	public static void load() {
		config = YamlConfiguration.loadConfiguration(configFile);
	}

	/**
	 * Saves right after setting; a failed save is only logged, and the in-memory value stays
	 * changed.
	 */
	public static void setNode(String string, final Object value) {
		config.set(string, value);
		Settings.save();
	}

	public static void save() {
		try {
			config.save(configFile);
		} catch (final IOException ex) {
			GroupBlacklist.log.severe("Could not save config to " + configFile);
			GroupBlacklist.log.severe(ex.toString());
		}
	}

	/**
	 * Each group overwrites pass, so only the last name decides, and an empty array gives false. A
	 * missing rule key reads as null, which is not "", so it counts as a specified block.
	 */
	public static Boolean getGroupSettings(final String[] grpName) {
		Boolean pass = false;

		for (final String groupName : grpName) {
			if (config.get("groups." + groupName) != null) {
				if ("".equals(config.getString("groups." + groupName + ".place"))
						&& "".equals(config.getString("groups." + groupName + ".use"))
						&& "".equals(config.getString("groups." + groupName + ".break"))
						&& "".equals(config.getString("groups." + groupName + ".acquire"))) {
					// No blocks are specified in these rules.
					pass = false;
				} else {
					// At least one block is specified!
					pass = true;
				}
			} else {
				// Node doesn't exist.
				pass = false;
			}
		}

		return pass;
	}

	/**
	 * Only the last group decides: true when its key is missing or empty, and false for an empty
	 * array.
	 */
	public static Boolean isEmpty(final String[] grpName, final String key) {
		Boolean pass = false;
		for (final String groupName : grpName) {
			final String testEval = config.getString("groups."
					+ groupName + "." + key);
			if ((testEval == null) || (testEval.length() <= 0)
					|| (testEval == "")) {
				pass = true;
			} else {
				pass = false;
			}
		}

		return pass;
	}

	/**
	 * Ids from every group with a non-empty list are pooled into old, and pass is recomputed only
	 * for those groups. Example: a has place "1,2", b has "" and blkid is 2; after a, pass is
	 * true, and b is skipped so it stays true. Matching is on exact text, so " 2" would not match.
	 */
	public static Boolean isNotAllowed(final String[] grpName, final String key,
			final int blkid) {

		final ArrayList<String> old = new ArrayList<String>();
		Boolean pass = false;

		for (final String groupName : grpName) {
			final String testEval = config.getString("groups."
					+ groupName + "." + key);

			if ((testEval != null) && (testEval.length() > 0)
					&& (testEval != "")) {

				old.addAll(Arrays.asList(config.getString(
						"groups." + groupName + "." + key).split(",")));

				if (old.contains(String.valueOf(blkid))) {
					pass = true;
				} else {
					pass = false;
				}

			}
		}

		return pass;
	}

	public static Boolean blacklistExists(final String grpName) {
		Boolean pass = false;

		if (config.get("groups." + grpName) != null) {
			pass = true;
		}

		return pass;
	}

	/**
	 * Adds ids not already present, sorts them as strings and saves. Example: stored "4,1" plus
	 * "2,1" gives [4,1,2], sorted to [1,2,4] and saved as "1,2,4"; "10" would sort before "2".
	 */
	public static void addBlacklist(final String groupName, final String key,
			final String newblkls) {

		final ArrayList<String> old = new ArrayList<String>();
		String newblk;

		final String testEval = config.getString("groups." + groupName + "."
				+ key);

		if ((testEval != null) && (testEval.length() > 0) && (testEval != "")) {
			old.addAll(Arrays.asList(config.getString(
					"groups." + groupName + "." + key).split(",")));
		}

		for (final String blk : newblkls.split(",")) {
			if (!old.contains(blk)) {
				old.add(blk);
			}
		}

		Collections.sort(old);

		newblk = "";

		for (final String blk : old) {
			newblk += blk + ",";
		}

		if (newblk.endsWith(",")) {
			newblk = newblk.substring(0, newblk.lastIndexOf(","));
		}

		// A leading comma appears when an empty entry, such as one from a doubled comma, sorts
		// first.
		if (newblk.startsWith(",")) {
			newblk = newblk.substring(1);
		}

		Settings.setNode("groups." + groupName + "." + key, newblk);
	}

	/**
	 * Removes the first match of each listed id and saves the rest in stored order, so "1,2,3"
	 * minus "2" gives "1,3". A missing or empty list means no change and no save.
	 */
	public static void delBlacklist(final String groupName, final String key,
			final String delblkls) {

		final ArrayList<String> old = new ArrayList<String>();

		String newblk;

		final String testEval = config.getString("groups." + groupName + "."
				+ key);

		if ((testEval != null) && (testEval.length() > 0) && (testEval != "")) {

			old.addAll(Arrays.asList(config.getString(
					"groups." + groupName + "." + key).split(",")));

			for (final String blk : delblkls.split(",")) {
				if (old.contains(blk)) {
					old.remove(blk);
				}
			}

			newblk = "";

			for (final String blk : old) {
				newblk += blk + ",";
			}

			Collections.sort(old);

			if (newblk.endsWith(",")) {
				newblk = newblk.substring(0, newblk.lastIndexOf(","));
			}

			if (newblk.startsWith(",")) {
				newblk = newblk.substring(1);
			}

			Settings.setNode("groups." + groupName + "." + key, newblk);
		}
	}

	/**
	 * Stores "" rather than removing the key, so isEmpty then reports true.
	 */
	public static void clearBlacklist(final String groupName, final String key) {
		Settings.setNode("groups." + groupName + "." + key, "");
	}

	/**
	 * Returns "" instead of null for a missing or empty key.
	 */
	public static String viewBlacklist(final String groupName, final String key) {
		Boolean pass = false;
		final String testEval = config.getString("groups." + groupName + "."
				+ key);

		if ((testEval != null) && (testEval.length() > 0) && (testEval != "")) {
			pass = true;
		}

		return (pass ? config.getString("groups." + groupName + "." + key) : "");
	}

	public static void addGroup(final String groupName) {
		config.set("groups." + groupName, "");
		config.set("groups." + groupName + ".on-break", "");
		config.set("groups." + groupName + ".on-place", "");
		config.set("groups." + groupName + ".on-use", "");
		save();
	}

	/**
	 * Clears the child keys before the group node, then saves once.
	 */
	public static void delGroup(final String groupName) {
		config.set("groups." + groupName + ".on-break", null);
		config.set("groups." + groupName + ".on-place", null);
		config.set("groups." + groupName + ".on-use", null);
		config.set("groups." + groupName, null);
		save();
	}

	/**
	 * Each setter saves separately, so the file is written three times.
	 */
	public static void setGlobalLog(final boolean value) {
		setBreakLog(value);
		setPlaceLog(value);
		setUseLog(value);
	}

	public static void setBreakLog(final boolean value) {
		GroupBlacklist.logBreak = value;
		setNode("settings.log.break", value);
	}

	public static void setPlaceLog(final boolean value) {
		GroupBlacklist.logPlace = value;
		setNode("settings.log.place", value);
	}

	public static void setUseLog(final boolean value) {
		GroupBlacklist.logUse = value;
		setNode("settings.log.use", value);
	}

	/**
	 * Falls back to the runtime flag when the key is absent.
	 */
	public static Boolean getBreakLog() {
		return config.getBoolean("settings.log.break", GroupBlacklist.logBreak);
	}

	public static Boolean getPlaceLog() {
		return config.getBoolean("settings.log.place", GroupBlacklist.logBreak);
	}

	public static Boolean getUseLog() {
		return config.getBoolean("settings.log.use", GroupBlacklist.logBreak);
	}

	public static Boolean getMergedLog() {
		return config.getBoolean("settings.advanced.mergelog", false);
	}

	public static void setMergedLog(final Boolean value) {
		GroupBlacklist.mergeLog = value;
		setNode("settings.advanced.mergelog", value);

	}
}
