/*
 * Handles the gbview and gblist commands for a per-group blacklist of block and item IDs. It
 * checks the sender's permissions, picks a branch from the subcommand word and the word count, and
 * reports results through pmControl.senderMsg. Blacklists are read and changed through Settings,
 * keyed by group name and by one of three event keys: on-break, on-place and on-use. Editing is a
 * session: edit stores a selected group for the sender, add, remove and clear then act on that
 * group, and done clears the selection. Player selections sit in a static map keyed by player
 * name, which playerLeave trims, while the console's selection is held per instance.
 */
package com.bribemex.bukkit.GroupBlacklist;

import java.util.HashMap;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Holds each sender's edit selection between calls, so the result of add, remove, clear and done
 * depends on an earlier edit by the same sender.
 */
public class CommandCatch {
        
/**
 * Maps a player name to the group that player selected with edit. Being static, it is shared by
 * every CommandCatch instance, and an entry stays until done or playerLeave removes it.
 */
private static HashMap<String,String> groupList = new HashMap<String,String>();
/**
 * Edit selection for every non-player sender, all sharing this one slot. The empty string means
 * nothing is selected; unlike groupList it belongs to this instance only.
 */
private String consoleGroup = "";

	/**
	 * args[0] is the command label with one leading character still attached, and the words
	 * after it follow in order. The array must hold at least the label.
	 */
	public void handleCommand(CommandSender sender, String[] args) {
	        
	        // Set to true only for a player who passed the first permission check. A non-player
	        // sender skips that check and keeps false, which later lets it past the admin check as
	        // well.
	        Boolean isPlayer = false;
	        if (sender instanceof Player) {  
	        	 // A player gets in with op status, the admin node or the view node. Admin-only
	        	 // actions are gated again further down.
	        	 if (!sender.isOp() && !GroupBlacklist.playerHas((Player)sender, "groupblacklist.admin") && !GroupBlacklist.playerHas((Player)sender, "groupblacklist.view")) {
	                 pmControl.senderMsg(sender,"&cYou do not have the permissions to do that");
	                 return;
	        	 }
	        	 isPlayer = true;
	        }
	        
	        // Empty means no group is selected. add, remove and clear test for this before
	        // writing, and done returns silently on it.
	        String group = ""; // used for storing current group being edited
	        
	        // Players are looked up by name in the shared map. Any other sender reads
	        // consoleGroup, so one console selection applies to all non-player senders handled by
	        // this instance.
	        if (sender instanceof Player) {
	        	if (groupList.containsKey(((Player) sender).getName())) {
	        		group = groupList.get(((Player)sender).getName());
	        	}
	        } else {
	        	group = consoleGroup;
	        }

	        // substring(1) drops the single leading character of the label, so "/gbview" is
	        // compared as "gbview". The comparison ignores case, so "/GBVIEW" matches too.
	        if (args[0].substring(1).equalsIgnoreCase("gbview")) {
	                if (isPlayer) {
	                        // gbview checks the view node directly, so while a permission provider
	                        // is hooked an op or admin without it is refused here even though it
	                        // passed the first check.
	                        if (GroupBlacklist.playerHas((Player)sender, "groupblacklist.view")) {
	                                pmControl.senderMsg(sender,"&2" + pmControl.mkBracket(GroupBlacklist.name) + " &bBlacklist for groups you a part of:");
	                                // Each group the player belongs to gets either its three event
	                                // lists or a one-line notice. For example, a player in three
	                                // groups with one blacklist sees one list block and two
	                                // notices. If getPlayerGroups returns an empty array, only the
	                                // header line is printed.
	                                String[] playerGroups = GroupBlacklist.getPlayerGroups((Player)sender);
	                                for (String grpName : playerGroups) {
	                                	if (Settings.blacklistExists(grpName)) {
		                                    pmControl.senderMsg(sender,"&b" + pmControl.mkBracket("Group") + ": " + grpName);
		                                    pmControl.senderMsg(sender,"&bonBreak: " + Settings.viewBlacklist(grpName, "on-break"));
		                                    pmControl.senderMsg(sender,"&bonPlace: " + Settings.viewBlacklist(grpName, "on-place"));
		                                    pmControl.senderMsg(sender,"&bonUse: " + Settings.viewBlacklist(grpName, "on-use"));
	                                	} else {                                		
	                                		pmControl.senderMsg(sender,"&e" + pmControl.mkBracket(GroupBlacklist.name) + " &bA Blacklist doesn't exist for this group. You're FREE!!!");
	                                	}
	                                }
	                        } else {
	                                pmControl.senderMsg(sender,"Sorry, That command is reserved for Privileged Players");
	                        }
	                } else {
	                        pmControl.senderMsg(sender,"Sorry, That command is reserved for Privileged in-game Players");
	                }
	                // gbview always returns here and never reaches the gblist dispatch, even if it
	                // is given extra words.
	                return;
	        } else if (!args[0].substring(1).equalsIgnoreCase("gblist")) {
	                return;
	        }
	
	        // Only op or the admin node may run gblist subcommands, so a player holding only the
	        // view node stops here after passing the first check.
	        if (isPlayer && !sender.isOp() && !GroupBlacklist.playerHas((Player)sender, "groupblacklist.admin")) {
	                pmControl.senderMsg(sender,"&cYou do not have the permissions to do that");
	                return;
	        }
	
	        // args[0] is still the label, so the subcommand is args[1] and its parameters start at
	        // args[2].
	        // handle commands
	        
	        if (args.length == 1 || args.length > 4) {
	                showHelp(sender);
	        } else if (args.length == 2 && args[1].equalsIgnoreCase("help")) {
	                pmControl.senderMsg(sender,"&c" + pmControl.mkBracket(GroupBlacklist.name) + " Help must be followed by a command");
	        } else if (args.length == 3 && args[1].equalsIgnoreCase("help")) {
	                // For example, "/gblist help add" has length 3, so commandHelp receives "add".
	                commandHelp(sender,args[2]);
	        } else if (args.length == 3 && args[1].equalsIgnoreCase("view")) {
	                // view looks up the group named in args[2] directly and does not use or change
	                // the edit selection.
	                if (Settings.blacklistExists(args[2])) {
	                        pmControl.senderMsg(sender,"&2" + pmControl.mkBracket(GroupBlacklist.name) + " &bBlacklist for group: " + args[2]);
	                        pmControl.senderMsg(sender,"&bonBreak: " + Settings.viewBlacklist(args[2], "on-break"));
	                        pmControl.senderMsg(sender,"&bonPlace: " + Settings.viewBlacklist(args[2], "on-place"));
	                        pmControl.senderMsg(sender,"&bonUse: " + Settings.viewBlacklist(args[2], "on-use"));
	                } else {                                		
	                	pmControl.senderMsg(sender,"&e" + pmControl.mkBracket(GroupBlacklist.name) + " &cA Blacklist doesn't exist for this group.");
	                }
	        } else if (args.length == 3 && args[1].equalsIgnoreCase("addgroup")) {
	        	// addgroup only creates a blacklist that does not exist yet. It leaves the edit
	        	// selection unchanged, so the new group must still be picked with edit before IDs
	        	// can be added.
	        	if (!Settings.blacklistExists(args[2])) {
	        		Settings.addGroup(args[2]);
	        		pmControl.senderMsg(sender,"&2" + pmControl.mkBracket(GroupBlacklist.name) + " &bAdded group: " + args[2] + " to Blacklist");
	        	} else {                                		
	        		pmControl.senderMsg(sender,"&e" + pmControl.mkBracket(GroupBlacklist.name) + " &cA Blacklist already exists for this group. Use edit");
	        	}	        	
	        } else if (args.length == 3 && args[1].equalsIgnoreCase("deletegroup")) {
	        	// deletegroup does not clear any edit selection. A sender who had this group
	        	// selected keeps it in groupList or consoleGroup until done.
	        	if (Settings.blacklistExists(args[2])) {
	        		Settings.delGroup(args[2]);
	        		pmControl.senderMsg(sender,"&2" + pmControl.mkBracket(GroupBlacklist.name) + " &bDeleted group: " + args[2] + " from Blacklist");
	        	} else {                                		
	        		pmControl.senderMsg(sender,"&e" + pmControl.mkBracket(GroupBlacklist.name) + " &cA Blacklist doesn't exist for this group.");
	        	}	        	
	        } else if (args.length == 3 && args[1].equalsIgnoreCase("edit")) {
	        	// Only a group that already has a blacklist can be selected. A new edit replaces
	        	// any earlier selection without a done in between.
	        	if (Settings.blacklistExists(args[2])) {
	        		if (sender instanceof Player) {
	        			groupList.put(((Player) sender).getName(),args[2]);
	        		} else {
	        			consoleGroup = args[2];
	        		}
	        		pmControl.senderMsg(sender,"&2" + pmControl.mkBracket(GroupBlacklist.name) + " &bSelected group: " + args[2] + " to edit");
	        	} else {                                		
	        		pmControl.senderMsg(sender,"&e" + pmControl.mkBracket(GroupBlacklist.name) + " &cA Blacklist doesn't exist for this group.");
	        	}	        	
	        } else if (args.length == 4 && args[1].equalsIgnoreCase("add")) {
	        		// Trace of "/gblist add break 10,11": args is {label, "add", "break",
	        		// "10,11"}, so Settings.addBlacklist(group, "on-break", "10,11") runs. The ID
	        		// list in args[3] is passed to Settings unsplit.
	        		if (group != "") {
		        		if (args[2].equalsIgnoreCase("break")) {
		        			Settings.addBlacklist(group, "on-break",args[3]);
		        		} else if (args[2].equalsIgnoreCase("place")) {
		        			Settings.addBlacklist(group, "on-place",args[3]);
		        		} else if (args[2].equalsIgnoreCase("use")) {
		        			Settings.addBlacklist(group, "on-use",args[3]);
		        		} else if (args[2].equalsIgnoreCase("all")) {
		        			Settings.addBlacklist(group, "on-break",args[3]);
		        			Settings.addBlacklist(group, "on-place",args[3]);
		        			Settings.addBlacklist(group, "on-use",args[3]);
		        		} else {                                		
		        			pmControl.senderMsg(sender,"&2" + pmControl.mkBracket(GroupBlacklist.name) + " &cYou Must Give An Event Type");	                        	
		        		}
		        		// This confirmation echoes args[2] and args[3] exactly as typed.
		        		pmControl.senderMsg(sender,pmControl.mkBracket(GroupBlacklist.name) + " &bAdding ID's: " + args[3] + " to event type: " + args[2] + " under group: " + group);
	        		} else {                                		
	        			pmControl.senderMsg(sender,"&2" + pmControl.mkBracket(GroupBlacklist.name) + " &cYou Must Select A Group To Edit First!");
	        		}	        	
	        } else if (args.length == 4 && args[1].equalsIgnoreCase("remove")) {
        		// Same event-word mapping as add, but it calls Settings.delBlacklist with the
        		// comma-delimited ID string from args[3].
        		if (group != "") {
		        		if (args[2].equalsIgnoreCase("break")) {
		        			Settings.delBlacklist(group, "on-break",args[3]);
		        		} else if (args[2].equalsIgnoreCase("place")) {
		        			Settings.delBlacklist(group, "on-place",args[3]);
		        		} else if (args[2].equalsIgnoreCase("use")) {
		        			Settings.delBlacklist(group, "on-use",args[3]);
		        		} else if (args[2].equalsIgnoreCase("all")) {
		        			Settings.delBlacklist(group, "on-break",args[3]);
		        			Settings.delBlacklist(group, "on-place",args[3]);
		        			Settings.delBlacklist(group, "on-use",args[3]);
		        		} else {                                		
		        			pmControl.senderMsg(sender,"&2" + pmControl.mkBracket(GroupBlacklist.name) + " &cYou Must Give An Event Type");	                        	
		        		}
		        		pmControl.senderMsg(sender,pmControl.mkBracket(GroupBlacklist.name) + " &bDeleting ID's: " + args[3] + " from event type: " + args[2] + " under group: " + group);
	        		} else {                                		
	        			pmControl.senderMsg(sender,"&2" + pmControl.mkBracket(GroupBlacklist.name) + " &cYou Must Select A Group To Edit First!");
	        		}	        	
		    } else if (args.length == 3 && args[1].equalsIgnoreCase("clear")) {
	        		// clear takes no ID argument, so it is matched at length 3. It empties the
	        		// chosen event key, or all three keys, for the selected group.
	        		if (group != "") {
		        		if (args[2].equalsIgnoreCase("break")) {
		        			Settings.clearBlacklist(group, "on-break");
		        		} else if (args[2].equalsIgnoreCase("place")) {
		        			Settings.clearBlacklist(group, "on-place");
		        		} else if (args[2].equalsIgnoreCase("use")) {
		        			Settings.clearBlacklist(group, "on-use");
		        		} else if (args[2].equalsIgnoreCase("all")) {
		        			Settings.clearBlacklist(group, "on-break");
		        			Settings.clearBlacklist(group, "on-place");
		        			Settings.clearBlacklist(group, "on-use");
		        		} else {                                		
		        			pmControl.senderMsg(sender,"&2" + pmControl.mkBracket(GroupBlacklist.name) + " &c You Must Give An Event Type");	                        	
		        		}
		        		pmControl.senderMsg(sender,"&2" + pmControl.mkBracket(GroupBlacklist.name) + " &bCleared event type: " + args[2] + " under group: " + group);
	        		} else {                                		
	        			pmControl.senderMsg(sender,"&2" + pmControl.mkBracket(GroupBlacklist.name) + " &cYou Must Select A Group To Edit First!");
	        		}	        	
	        } else if (args.length == 2 && args[1].equalsIgnoreCase("done")) {
        		// With no selection, done ends with no message and changes no state.
        		if (group == "") {
        			return;
        		}
        		pmControl.senderMsg(sender,"&2" + pmControl.mkBracket(GroupBlacklist.name) + " &bFinished editing group: " + group);
        		// Only the caller's own slot is cleared. A player's done leaves consoleGroup
        		// alone, and the console's done leaves groupList alone.
        		if (sender instanceof Player) {
        			groupList.remove(((Player) sender).getName());
        		} else {
        			consoleGroup = "";
        		}
	        } else if (args.length == 2 && args[1].equalsIgnoreCase("reload")) {
	    		pmControl.senderMsg(sender,"&2" + pmControl.mkBracket(GroupBlacklist.name) + " &b Reloading GroupBlacklist configuration.");
	    		// reload calls Settings.load and does not touch groupList or consoleGroup, so
	    		// selections made with edit carry over to the reloaded data.
	    		Settings.load();
	    	} else if (args.length >= 2 && args.length <= 4 && args[1].equalsIgnoreCase("log")) {
	    		if (args.length == 2) {
	    			// Each colour starts as green and switches to red when its flag is off. For
	    			// example, if place logging is off, only the onPlace line shows "&cfalse".
	    			String breakColour = "&a";
	    			String placeColour = "&a";
	    			String useColour = "&a";
	    			if (!Settings.getBreakLog()) {
	    				breakColour = "&c";
	    			}
	    			if (!Settings.getPlaceLog()) {
	    				placeColour = "&c";
	    			}
	    			if (!Settings.getUseLog()) {
	    				useColour = "&c";
	    			}
					pmControl.senderMsg(sender,"&2" + pmControl.mkBracket(GroupBlacklist.name) + " &bCurrent Log Status:");
					// getBreakLog, getPlaceLog and getUseLog return Boolean objects, which is why
					// toString is called on them for the text.
					pmControl.senderMsg(sender,"&b onBreak Logging: " + breakColour + Settings.getBreakLog().toString());
					pmControl.senderMsg(sender,"&b onPlace Logging: " + placeColour + Settings.getPlaceLog().toString());
					pmControl.senderMsg(sender,"&b onUse Logging: " + useColour + Settings.getUseLog().toString());
				} else if (args.length == 3) {
					// on and off are matched ignoring case. Any other word leaves the settings
					// unchanged and sends an error message.
					if (args[2].equalsIgnoreCase("on")) {
						Settings.setGlobalLog(true);
						pmControl.senderMsg(sender,"&2" + pmControl.mkBracket(GroupBlacklist.name) + " &bTurning on global event logging");
					} else if (args[2].equalsIgnoreCase("off")) {
						Settings.setGlobalLog(false);
						pmControl.senderMsg(sender,"&2" + pmControl.mkBracket(GroupBlacklist.name) + " &BTurning off global event logging");
					} else {                                		
						pmControl.senderMsg(sender,"&2" + pmControl.mkBracket(GroupBlacklist.name) + " &cYou must specify if you want logs on or off");
					}
					
	    		} else if (args.length == 4) {
	    			// log holds the requested value, and pass records whether args[2] was a valid
	    			// on or off word. For example, "/gblist log off use" sets log to false and
	    			// pass to true, then calls Settings.setUseLog(false).
	    			Boolean log = false;
	    			Boolean pass = false;
	    			if (args[2].equalsIgnoreCase("on")) {
	    				log = true;
	    				pass = true;
	    			} else if (args[2].equalsIgnoreCase("off")) {
	    				log = false;
	    				pass = true;
	    			} else {                                		
						pass = false;
						pmControl.senderMsg(sender,"&2" + pmControl.mkBracket(GroupBlacklist.name) + " &cYou must specify if you want logs on or off");
					}
	    			// Each event test also requires pass, so an unknown on/off word never changes
	    			// a flag.
	    			if (args[3].equalsIgnoreCase("break") && pass) {
	    				Settings.setBreakLog(log);
	    			} else if (args[3].equalsIgnoreCase("place") && pass) {
	    				Settings.setPlaceLog(log);
	    			} else if (args[3].equalsIgnoreCase("use") && pass) {
	    				Settings.setUseLog(log);
	    			} else {                                		
						pmControl.senderMsg(sender,"&2" + pmControl.mkBracket(GroupBlacklist.name) + " &cYou must specify what event you want to turn logs on or off");
					}
	    		}
		    } else {
	                // Catch-all for a known length with an unknown word, such as "/gblist foo" or
	                // "/gblist view" with no group. args[1] always exists here because length 1
	                // was handled earlier.
	                pmControl.senderMsg(sender,"&c" + pmControl.mkBracket(GroupBlacklist.name) + " Unknown command or not enough arguments: " + args[1]);
	        }
	}

	/**
	 * Looks up one subcommand name, ignoring case, and prints its usage, parameters and example.
	 * It is reached from "/gblist help <name>" and covers the ten gblist subcommands; help and
	 * gbview fall to the unknown-command line.
	 */
	private void commandHelp(CommandSender source, String cmd) {  // show details for commands 
	        
	        if (cmd.equalsIgnoreCase("addgroup")) {
	        	pmControl.senderMsg(source,"&2" + pmControl.mkBracket(GroupBlacklist.name) + " Command help for:" + cmd);
	            pmControl.senderMsg(source,"&f/gblist addgroup <group> &6-&e Add a group to the Blacklist");
	            pmControl.senderMsg(source,"&eParameters: &f <group>: Group to add to Blacklist");
	            pmControl.senderMsg(source,"&bExample: /gblist addgroup Mod &6-&e Add group \"Mod\" to Blacklist");
	        } else if (cmd.equalsIgnoreCase("deletegroup")) { 
	        	pmControl.senderMsg(source,"&2" + pmControl.mkBracket(GroupBlacklist.name) + " Command help for:" + cmd);
	            pmControl.senderMsg(source,"&f/gblist deletegroup <group> &6-&e Delete a group from the Blacklist");
	            pmControl.senderMsg(source,"&eParameters: &f <group>: Group to delete from the Blacklist");
	            pmControl.senderMsg(source,"&bExample: /gblist deletegroup Admin &6-&e Delete group \"Admin\" from Blacklist");
	        } else if (cmd.equalsIgnoreCase("view")) {
	        	pmControl.senderMsg(source,"&2" + pmControl.mkBracket(GroupBlacklist.name) + " Command help for:" + cmd);
	            pmControl.senderMsg(source,"&f/gblist view <group> &6-&e View a groups Blacklist");
	            pmControl.senderMsg(source,"&eParameters: &f <group>: Group to view from the Blacklist");
	            pmControl.senderMsg(source,"&bExample: /gblist view Default &6-&e View Blacklist for group \"Default\"");
	        } else if (cmd.equalsIgnoreCase("edit")) {
	        	pmControl.senderMsg(source,"&2" + pmControl.mkBracket(GroupBlacklist.name) + " Command help for:" + cmd);
	            pmControl.senderMsg(source,"&f/gblist edit <group> &6-&e Select a group for editing");
	            pmControl.senderMsg(source,"&eParameters: &f <group>: Group to select to edit");
	            pmControl.senderMsg(source,"&bExample: /gblist edit Default &6-&e Edit the group \"Default\"");
	        } else if (cmd.equalsIgnoreCase("add")) { 
	        	pmControl.senderMsg(source,"&2" + pmControl.mkBracket(GroupBlacklist.name) + " Command help for:" + cmd);
	            pmControl.senderMsg(source,"&f/gblist add <break|place|use|all> <ID> &6-&e  Add Blacklist events for given ID's");
	            pmControl.senderMsg(source,"&eParameters: &f <break|place|use|all>: Events to blacklist: onBreak, onPlace, onUse, all");
	            pmControl.senderMsg(source,"&eParameters: &f <id>: Comma Delimited list of Block and item ID's");
	            pmControl.senderMsg(source,"&bExample: /gblist add all 10,11,46,51,259,327,333 &6-&e Add list to Blacklist");
	        } else if (cmd.equalsIgnoreCase("remove")) { 
	        	pmControl.senderMsg(source,"&2" + pmControl.mkBracket(GroupBlacklist.name) + " Command help for:" + cmd);
	            pmControl.senderMsg(source,"&f/gblist remove <break|place|use|all> <id> &6-&e Whitelist events for comma delitered id's");
	            pmControl.senderMsg(source,"&eParameters: &f <break|place|use|all>: Events to whitelist: onBreak, onPlace, onUse, all");
	            pmControl.senderMsg(source,"&eParameters: &f <id>: Comma Delimited list of Block and item ID's");
	            pmControl.senderMsg(source,"&bExample: /gblist remove all 333 &6-&e Whitelist boats for all events");
	        } else if (cmd.equalsIgnoreCase("clear")) { 
	        	pmControl.senderMsg(source,"&2" + pmControl.mkBracket(GroupBlacklist.name) + " Command help for:" + cmd);
	            pmControl.senderMsg(source,"&f/gblist clear <break|place|use|all> &6-&e Clear All id's from a Blacklist event");
	            pmControl.senderMsg(source,"&eParameters: &f <break|place|use|all>: Events to clear: onBreak, onPlace, onUse, all");
	            pmControl.senderMsg(source,"&bExample: /gblist clear use &6-&e Clear onUse events");
	        } else if (cmd.equalsIgnoreCase("done")) { 
	        	pmControl.senderMsg(source,"&2" + pmControl.mkBracket(GroupBlacklist.name) + " Command help for:" + cmd);
	            pmControl.senderMsg(source,"&f/gblist done &6-&e Finish editing a Blacklist group");
	            pmControl.senderMsg(source,"&bExample: /gblist done &6-&e Finish editing group");
	        } else if (cmd.equalsIgnoreCase("reload")) { 
	        	pmControl.senderMsg(source,"&2" + pmControl.mkBracket(GroupBlacklist.name) + " Command help for:" + cmd);
	            pmControl.senderMsg(source,"&f/gblist reload &6-&e Reloads GroupBlacklist config from disk");
	            pmControl.senderMsg(source,"&bExample: /gblist reload &6-&e Reloads GroupBlacklist's Config");
	        } else if (cmd.equalsIgnoreCase("log")) { 
	        	pmControl.senderMsg(source,"&2" + pmControl.mkBracket(GroupBlacklist.name) + " Command help for:" + cmd);
	            // Round brackets mark optional words here. Angle brackets in the other entries
	            // mark required ones, matching the legend in showHelp.
	            pmControl.senderMsg(source,"&f/gblist log (on|off) (break|place|use) &6-&e Turn event logging on or off for selected events");
	            pmControl.senderMsg(source,"&eOptional Parameters: &f (on|off): Turn global event logging on or off");
	            pmControl.senderMsg(source,"&eOptional Parameters: &f (break|place|use): Specific events to log to toggle logging");
	            pmControl.senderMsg(source,"&bExample: /gblist log &6-&e View current log statuses");
	            pmControl.senderMsg(source,"&bExample: /gblist log on &6-&e Turn on global logging");
	            pmControl.senderMsg(source,"&bExample: /gblist log off use &6-&e Turn off onUse logging");
	        } else {
	                pmControl.senderMsg(source,"&c" + pmControl.mkBracket(GroupBlacklist.name) + " Unknown command: " + cmd);
	        }
	            
	}

	/**
	 * Prints a fixed help page built from GroupBlacklist.name and GroupBlacklist.codename.
	 * handleCommand shows it when gblist has no subcommand or too many words.
	 */
	private void showHelp(CommandSender source) {  // show help page for command
	    pmControl.senderMsg(source,"&2---------------------------------------------------");
	    pmControl.senderMsg(source,"&f "+GroupBlacklist.name+" (&c"+GroupBlacklist.codename+"&f)");
	    pmControl.senderMsg(source,"&2---------------------------------------------------");
	    pmControl.senderMsg(source,"&f/gblist &6-&e View help & information");
	    pmControl.senderMsg(source,"&f/gblist help <command> &6-&e View help for a specific command");
	    pmControl.senderMsg(source,"&2---------------------------------------------------");
	    pmControl.senderMsg(source,"&e Commands   &c<required>  &f(optional) &aid's are comma delimited");
	    pmControl.senderMsg(source,"&2---------------------------------------------------");
	    pmControl.senderMsg(source,"&f/gblist addgroup <group>");
	    pmControl.senderMsg(source,"&f/gblist deletegroup <group>");
	    pmControl.senderMsg(source,"&f/gblist view <group>");
	    pmControl.senderMsg(source,"&f/gblist edit <group>");
	    pmControl.senderMsg(source,"&f/gblist add <break|place|use|all> <ID>");
	    pmControl.senderMsg(source,"&f/gblist remove <break|place|use|all> <ID>");
	    pmControl.senderMsg(source,"&f/gblist clear <break|place|use|all>");
	    pmControl.senderMsg(source,"&f/gblist done");
	    pmControl.senderMsg(source,"&f/gblist reload");
	    pmControl.senderMsg(source,"&f/gblist log (on|off) (break|place|use)");
	    pmControl.senderMsg(source,"&2---------------------------------------------------");
	}

	/**
	 * Static, so it can run without a CommandCatch instance. It removes a departing player's edit
	 * selection, so that player starts with no group selected next time. A name with no entry is
	 * left alone.
	 */
	public static void playerLeave(String player) {
		if (groupList.containsKey(player)) {
			groupList.remove(player);
		}
	}
	
}
