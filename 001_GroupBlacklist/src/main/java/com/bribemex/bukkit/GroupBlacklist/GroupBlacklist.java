/*
 * Main plugin class. On enable it builds the folder layout under plugins/GroupBlacklist, extracts
 * a default config, creates and opens three log files, loads settings, hooks a Vault permission
 * provider and registers the three listeners. Its static fields hold the state those listeners
 * read: the log writers, the per-log switches and the permission provider. playerHas and
 * getPlayerGroups fall back on op status and on no groups when no provider is found. Commands are
 * rebuilt with a leading slash name and handed to CommandCatch.
 */
package com.bribemex.bukkit.GroupBlacklist;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.logging.Logger;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class GroupBlacklist extends JavaPlugin
{
	/**
	 * Command handler that onCommand passes every command to.
	 */
	public final CommandCatch cc = new CommandCatch();
    /**
     * Debug switch for each player, keyed by the Player object; a player never set reads as false.
     */
    private final HashMap<Player, Boolean> debugees = new HashMap<Player, Boolean>();
	
	// Key plugin data
    public static final Logger log = Logger.getLogger("Minecraft");

    public static String name = "GroupBlacklist";
	public static String codename = "DaggerBond";
	public static String version = "v1.3.1";
	
	// Storage data
	public static String baseDir = "plugins" + File.separator;
	public static String mainDir = baseDir + "GroupBlacklist" + File.separator;
	public static String baseLogDir = "logs" + File.separator;
	public static String logDir = mainDir + baseLogDir;
	
	// File data
	public static String GBconfig = mainDir + "config.yml";
	public static String breakLogFile = logDir + "onBreak.log";
	public static String placeLogFile = logDir + "onPlace.log";
	public static String useLogFile = logDir + "onUse.log";
	
	// Logging booleans
	public static Boolean logBreak = false;
	public static Boolean logPlace = false;
	public static Boolean logUse = false;
	public static Boolean TNTBlock = false;
	public static Boolean TNTDrop = false;
	public static Boolean mergeLog = false;
	
	// Server data
    public static Server curServer = null;
    /**
     * Stays null until setupPermissions finds a registered Vault provider; null selects the op
     * fallback in playerHas and getPlayerGroups.
     */
    public static Permission permissions = null;
        
    // Plugin data
    public static Settings settings = new Settings(GBconfig);
    /**
     * Log writers opened in baseSetup and closed in onDisable.
     */
    public static logIt breakLog = null;
	public static logIt placeLog = null;
	public static logIt useLog = null;
    
    public void onDisable()
    {	
		log.info(pmControl.mkBracket(name) + " version " + version + " (" +  codename + ") successfully disabled and unloaded");
		
		breakLog.close();
		placeLog.close();
		useLog.close();
    }

    public void onEnable()
    {
    	baseSetup();
    	// baseSetup disables the plugin when its files fail, and then nothing more is set up.
    	if(!isEnabled()) {
    		return;
    	}
		// loadConfiguration reads Settings after baseSetup has loaded it; setupPermissions must
		// come before isHooked, which only reports what was found; listeners are registered last,
		// so no event arrives before this state is set.
		loadConfiguration();
		setupPermissions();
		isHooked();
		
		// Event initialization
        getServer().getPluginManager().registerEvents(new GBBlockListener(this), this);
        getServer().getPluginManager().registerEvents(new GBEntityListener(this), this);
        getServer().getPluginManager().registerEvents(new GBPlayerListener(this), this);
        
        log.info(pmControl.mkBracket(name) + " version " + version + " (" +  codename + ") successfully enabled and loaded");
    }
    
    /**
     * Logs whether a permission provider was found and returns that answer; it does no lookup of
     * its own.
     */
    public Boolean isHooked() {
    	if(permissions != null) {
    		log.info(pmControl.mkBracket(name) + " successfully hooked onto Permissions Plugin.");
    		return true;
    	}else {
    		log.info(pmControl.mkBracket(name) + " could not hook onto Permissions Plugin. Falling back on OP");
    		return false;
    	}
    }
    
    private void baseSetup() {
    	curServer = this.getServer();
        
        // File.mkdir makes only the last folder, so mainDir is made before the config is extracted
        // into it and before logDir is made inside it.
        if(!new File(mainDir).exists()) {
        	new File(mainDir).mkdir();
        }

        if(!new File(GBconfig).exists()) {
        	extractConfigFile("config.yml", GBconfig);
		}
        
        if(!new File(logDir).exists()) {
        	new File(logDir).mkdir();
        }
        
        // A log file that can't be created is reported on standard output, and setup goes on to
        // the writer step below.
        if(!new File(breakLogFile).exists()) {
            try {
            	new File(breakLogFile).createNewFile();
            } catch(IOException ex) {
                System.out.println("[Logging]" + ex.getMessage());
            }
        }
        
        if(!new File(placeLogFile).exists()) {
            try {
                new File(placeLogFile).createNewFile();
            } catch(IOException ex) {
                System.out.println("[Logging]" + ex.getMessage());
            }
        }
        
        if(!new File(useLogFile).exists()) {
            try {
                new File(useLogFile).createNewFile();
            } catch(IOException ex) {
            	System.out.println("[Logging]" + ex.getMessage());
            }
        }
        
        // Any exception while opening the writers or loading settings lands in the catch, which
        // disables the plugin and logs advice together with the error.
        try {
        	breakLog = new logIt(breakLogFile);
        	placeLog = new logIt(placeLogFile);
        	useLog = new logIt(useLogFile);
        	Settings.load();
        	
        	logBreak = Settings.getBreakLog();
        	logPlace = Settings.getPlaceLog();
        	logUse = Settings.getUseLog();
        } catch (Exception e) {
            getServer().getPluginManager().disablePlugin(this);
            log.info(pmControl.mkBracket(name) + " Failed to retrieve configuration from directory.");
            log.info(pmControl.mkBracket(name) + " Please back up your current settings and let GroupBlacklist recreate it.");
            log.severe(e.toString());
        }
    }
    
	public void extractConfigFile(String name, String config)
	{
		File actual = new File(config);
		if(!actual.exists())
		{
			// Reads the bundled copy from /default/<name> in the plugin jar; a missing resource
			// leaves no file and logs nothing.
			InputStream input = this.getClass().getResourceAsStream("/default/" + name );
			if(input != null)
			{
				FileOutputStream output = null;
				try
				{
					output = new FileOutputStream(actual);
					byte[] buf = new byte[8192];
					int length = 0;
					// read returns -1 at end of stream, which ends the loop; each pass writes only
					// the bytes just read, up to 8192.
					while((length = input.read(buf)) > 0)
					{
						output.write(buf, 0, length);
					}
					log.info(pmControl.mkBracket(name) + " Config file extracted and written to disk : " + name);
				}
				catch (Exception e) {
					e.printStackTrace();
				} finally
				{
					// Each stream closes in its own try, so a failed close of one still lets the
					// other close.
					try
					{
						if(input != null)
							input.close();
					}
					catch(Exception e)
					{
					}
					try
					{
						if(output != null)
							output.close();
					}
					catch(Exception e)
					{
					}
				}
			}
		}
	}
	
    private boolean setupPermissions()
    {
        RegisteredServiceProvider<Permission> rsp =
            getServer().getServicesManager().getRegistration(Permission.class);
        // No registration when no permission provider is installed
        if (rsp != null) {
            permissions = rsp.getProvider();
        }
        return permissions != null;
    }

    /**
     * Falls back on OP when no permission provider is hooked: an op holds every node, and no
     * player is in a group.
     */
    public static Boolean playerHas(Player player, String node) {
    	return permissions != null ? permissions.playerHas(player, node) : player.isOp();
    }

    public static String[] getPlayerGroups(Player player) {
    	// Returns an empty array when no provider is hooked.
    	return permissions != null ? permissions.getPlayerGroups(player) : new String[0];
    }

	protected void loadConfiguration() {
    	mergeLog = Settings.getMergedLog();
    }
	
    public boolean isDebugging(final Player player) {
        if (debugees.containsKey(player)) {
            return debugees.get(player);
        } else {
            return false;
        }
    }

    public void setDebugging(final Player player, final boolean value) {
        debugees.put(player, value);
    }

    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) 
    {
    	try
    	{
	    	// Builds an array one longer than args, with "/" plus the command's registered name
	    	// first; for args {"reload"} and a command named gb, split is {"/gb", "reload"}.
	    	String[] split = new String[args.length + 1];
	    	System.arraycopy(args, 0, split, 1, args.length);
	    	split[0] = "/" + cmd.getName();
	    	cc.handleCommand(sender, split);
    	}
    	catch(Exception e)
    	{
    		log.severe(e.toString());
    		return false;
    	}
    	
        // Returning true means Bukkit shows no usage text. An exception from the handler is
        // logged, and false makes Bukkit show the usage.
        return true;
    }
}
