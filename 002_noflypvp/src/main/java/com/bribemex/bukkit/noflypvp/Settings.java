/*
 * Holds the plugin's YAML configuration in static fields and exposes each setting through a static
 * getter that falls back to a built-in default when the key is absent. The constructor must run
 * first to set the file and load it; until then config is null and any getter throws a
 * NullPointerException. checkConfigNeedsUpdate reloads the file, writes defaults for a fixed set
 * of absent keys and reports whether it added any. setNode writes the file after every change.
 */
package com.bribemex.bukkit.noflypvp;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Settings {
	/**
	 * Shared by all callers; load replaces it wholesale, so later getters see the new file
	 * contents.
	 */
	private static FileConfiguration config;
    private static File configFile;

    /**
     * Creating an instance reassigns the static file and reloads, so a second instance with
     * another path redirects every static getter.
     */
    public Settings(String configPath)
    {
        configFile = new File(configPath);
        load();
    }

    public static void load()
    {
        // If the file does not exist, Bukkit returns an empty configuration and every getter
        // answers with its default.
        config = YamlConfiguration.loadConfiguration(configFile);
    }


    public static boolean allowedToCheckForUpdates() {
		return config.getBoolean("settings.updatecheck", true);
    }

    public static boolean allowedToNotifyAdmins() {
		return config.getBoolean("settings.notifyadmins", true);
    }
    
    public static int messageTimeout() {
        return config.getInt("settings.msgtimeout", 5);
    }    

    /**
     * Each call saves immediately, so setting several nodes writes the file once per node.
     */
    public static void setNode(String node, Object value) {
        config.set(node, value);
        save();
    }

    public static void save() {
        try {
            // A failed save is logged and swallowed. The in-memory value stays set, so getters
            // still return it until the next load.
            config.save(configFile);
        } catch (IOException ex) {
            noflypvp.log.severe("Could not save config to " + configFile);
            noflypvp.log.severe(ex.toString());
        }
    }


    /**
     * Only these eleven keys are checked; any other absent key stays absent in the file and is
     * served by its getter default. For example, a file holding only settings.block.pvp gets all
     * eleven written and the method returns true.
     */
    public static boolean checkConfigNeedsUpdate() {
        Boolean update = false;
        Object testEval = null;
        // Reloads first so keys edited in the file since startup are seen before deciding what is
        // absent.
        load();

        // A key holding false or an empty string counts as present and is not overwritten. Each
        // default written here equals the fallback of the matching getter, so filling in a key
        // changes the file but not behaviour.
        testEval = config.get("settings.notifyadmins");
        if (testEval == null){
            update = true;
            setNode("settings.notifyadmins", true);
        }

        testEval = config.get("settings.msgtimeout");
        if (testEval == null){
            update = true;
            setNode("settings.msgtimeout", 5);
        }

        testEval = config.get("settings.block.bucketempty");
        if (testEval == null){
            update = true;
            setNode("settings.block.bucketempty", true); 
        }

        testEval = config.get("settings.block.bucketfill");
        if (testEval == null){
            update = true;
            setNode("settings.block.bucketfill", true); 
        }
        
        testEval = config.get("settings.block.pickupitem");
        if (testEval == null){
            update = true;
            setNode("settings.block.pickupitem", true); 
        }

        testEval = config.get("settings.messages.bucketempty.warning");
        if (testEval == null){
            update = true;
			setNode("settings.messages.bucketempty.warning", "&cYou Are Not Allowed To Empty Buckets While Flying Is Enabled");
        }

        testEval = config.get("settings.messages.bucketempty.disable");
        if (testEval == null){
            update = true;
			setNode("settings.messages.bucketempty.disable", "&cYou Must Disable Flying To Empty Buckets Again");
        }

        testEval = config.get("settings.messages.bucketfill.warning");
        if (testEval == null){
        	update = true;
			setNode("settings.messages.bucketfill.warning", "&cYou Are Not Allowed To Fill Buckets While Flying Is Enabled");
        }

        testEval = config.get("settings.messages.bucketfill.disable");
        if (testEval == null){
            update = true;
			setNode("settings.messages.bucketfill.disable", "&cYou Must Disable Flying To Fill Buckets Again");
        }

        testEval = config.get("settings.messages.pickupitem.warning");
        if (testEval == null){
        	update = true;
			setNode("settings.messages.pickupitem.warning", "&cYou Are Not Allowed To Pick Up Items While Flying Is Enabled");
        }

        testEval = config.get("settings.messages.pickupitem.disable");
        if (testEval == null){
            update = true;
			setNode("settings.messages.pickupitem.disable", "&cYou Must Disable Flying To Pick Up Items Again");
        }
        return update;      	
    }


    /**
     * Most block toggles default to true, so a fresh install restricts these actions for
     * flight-allowed players; the two bow-damage toggles default to false.
     */
    public static boolean pvpBlocked() {
		return config.getBoolean("settings.block.pvp", true);
    }

    public static boolean potionsBlocked() {
        return config.getBoolean("settings.block.potions", true);
    }

    public static boolean bowFireBlocked() {
        return config.getBoolean("settings.block.bowfire", true);
    }

    public static boolean bowDamagePlayerBlocked() {
        return config.getBoolean("settings.block.bowdamageplayer", false);
    }

    public static boolean bowDamageMobBlocked() {
		return config.getBoolean("settings.block.bowdamagemob", false);
    }

    public static boolean blockBreakBlocked() {
        return config.getBoolean("settings.block.blockbreak", true);
    }

    public static boolean blockPlaceBlocked() {
        return config.getBoolean("settings.block.blockplace", true);
    }

    public static boolean bucketEmptyBlocked() {
        return config.getBoolean("settings.block.bucketempty", true);
    }

    public static boolean bucketFillBlocked() {
        return config.getBoolean("settings.block.bucketfill", true);
    }

    public static boolean pickUpItemBlocked() {
        return config.getBoolean("settings.block.pickupitem", true);
    }



    /**
     * Off by default, so the dive-bomb branch in the listener does nothing until this key is set
     * true.
     */
    public static boolean flyDisabledOnHit() {
		return config.getBoolean("settings.pvp.disableflyonhit", false);
    }

    /**
     * Floor the listener applies to a dive-bomb victim's first fall. It is read on each such fall,
     * so a changed value applies after the next load.
     */
    public static int minimumHealthFromFall() {
		return config.getInt("settings.pvp.fallminhealth", 1);
    }

    /**
     * When true, hits with no player attacker can also knock a player out of the air; it only
     * matters once disableflyonhit is on.
     */
    public static boolean mobDisableFly() {
		return config.getBoolean("settings.pvp.mobdisablefly", true);
    }

    /**
     * Message getters return the configured text or the built-in default. A key set to an empty
     * string yields an empty text, which the listener skips for every warning and disable message,
     * so that message is silenced.
     */
    public static String getPVPWarningMsg() {
		return config.getString("settings.messages.pvp.warning",
				"&cYou Are Not Allowed To PVP While Fly Is Enabled");
    }

    public static String getPVPDisableMsg() {
		return config.getString("settings.messages.pvp.disable",
				"&cYou Must Disable Flying Or Your Opponent Must Enable Flying To Continue");
    }

    public static String getPotionWarningMsg() {
		return config.getString("settings.messages.potion.warning",
				"&cYou Are Not Allowed To Use Potions While Flying Is Enabled");
    }

    public static String getPotionDisableMsg() {
		return config.getString("settings.messages.potion.disable",
				"&cYou Must Disable Flying To Use Potions Again");
    }

    public static String getBowFireWarningMsg() {
		return config.getString("settings.messages.bowfire.warning",
				"&cYou Are Not Allowed To Shoot Bows While Flying Is Enabled");
    }

    public static String getBowFireDisableMsg() {
		return config.getString("settings.messages.bowfire.disable",
				"&cYou Must Disable Flying To Shoot Bows Again");
    }

    public static String getBowDamagePlayerWarningMsg() {
		return config.getString("settings.messages.bowdamageplayer.warning",
				"&cYou Are Not Allowed To Shoot Bows At Players While Flying Is Enabled");
    }

    public static String getBowDamagePlayerDisableMsg() {
		return config.getString("settings.messages.bowdamageplayer.disable",
				"&cYou Must Disable Flying To Attack With Bows Again");
    }

    public static String getBowDamageMobWarningMsg() {
		return config.getString("settings.messages.bowdamagemob.warning",
				"&cYou Are Not Allowed To Shoot Bows At Mobs While Flying Is Enabled");
    }

    /**
     * Shares its default text with getBowDamagePlayerDisableMsg. The listener sends the two under
     * different message types, so MsgThread throttles them separately.
     */
    public static String getBowDamageMobDisableMsg() {
		return config.getString("settings.messages.bowdamagemob.disable",
				"&cYou Must Disable Flying To Attack With Bows Again");
    }

    public static String getBlockBreakWarningMsg() {
		return config.getString("settings.messages.blockbreak.warning",
				"&cYou Are Not Allowed To Break Blocks While Flying Is Enabled");
    }

    public static String getBlockBreakDisableMsg() {
		return config.getString("settings.messages.blockbreak.disable",
				"&cYou Must Disable Flying To Break Blocks Again");
    }

    public static String getBlockPlaceWarningMsg() {
		return config.getString("settings.messages.blockplace.warning",
				"&cYou Are Not Allowed To Place Blocks While Flying Is Enabled");
    }

    public static String getBlockPlaceDisableMsg() {
		return config.getString("settings.messages.blockplace.disable",
				"&cYou Must Disable Flying To Place Blocks Again");
    }

    public static String getBucketEmptyWarningMsg() {
		return config.getString("settings.messages.bucketempty.warning",
				"&cYou Are Not Allowed To Empty Buckets While Flying Is Enabled");
    }

    public static String getBucketEmptyDisableMsg() {
		return config.getString("settings.messages.bucketempty.disable",
				"&cYou Must Disable Flying To Empty Buckets Again");
    }

    public static String getBucketFillWarningMsg() {
		return config.getString("settings.messages.bucketfill.warning",
				"&cYou Are Not Allowed To Fill Buckets While Flying Is Enabled");
    }

    public static String getBucketFillDisableMsg() {
		return config.getString("settings.messages.bucketfill.disable",
				"&cYou Must Disable Flying To Fill Buckets Again");
    }

    public static String getPickUpItemWarningMsg() {
		return config.getString("settings.messages.pickupitem.warning",
				"&cYou Are Not Allowed To Pick Up Items While Flying Is Enabled");
    }

    public static String getPickUpItemDisableMsg() {
		return config.getString("settings.messages.pickupitem.disable",
				"&cYou Must Disable Flying To Pick Up Items Again");
    }

    /**
     * Unlike the other messages, the listener sends this one without an emptiness check.
     */
    public static String getDiveBombMsg() {
		return config.getString("settings.messages.divebomb.warning",
				"&4MAYDAY. MAYDAY. MAYDAY. You Are Going Down!!!!");
    }
}
