/*
 * Starts a scripted server with the GroupBlacklist plug-in in a temporary folder and checks what
 * it prints, the config.yml it saves and the logs it writes. Most tests write a config first, then
 * play lines such as "join alice group=A", "alice place 46 1 2 3" or console commands like "gblist
 * view B", and search the returned output. Event outcomes are checked in firing order with
 * assertEvents, against the cancelled or not cancelled word the server prints after each event.
 * Group A blacklists breaking 1, placing 46 and using 259, 276 or 278, while group B blacklists
 * only placing 12.
 */
package com.bribemex.bukkit.GroupBlacklist;

import static org.bukkit.StandIn.assertEvents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.StandIn;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GroupBlacklistTest {
	/**
	 * B's break and use lists are empty strings, which view shows as blank values; replace("true",
	 * "false") turns all three log switches off at once because true appears nowhere else.
	 */
	private static final String CONFIG = "settings: {log: {break: true, place: true, use: true}, advanced: {mergelog: false}}\n"
			+ "groups:\n  A: {on-break: '1', on-place: '46', on-use: '259,276,278'}\n  B: {on-break: '', on-place: '12', on-use: ''}\n";
	/**
	 * Matched against the word the server prints after each fired event's class name.
	 */
	private static final String CANCELLED = "cancelled", ALLOWED = "not cancelled";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Resolves inside the plug-in's data folder under the temporary root; file("") is that folder
	 * itself, which start creates before writing config.yml.
	 */
	private File file(String path) {
		return new File(folder.getRoot(), "plugins/GroupBlacklist/" + path);
	}

	/**
	 * Writing config.yml before the server starts makes the plug-in load it instead of extracting
	 * its default; the lines are then played in order and everything printed comes back as one
	 * string.
	 */
	private String start(String config, String... lines) throws Exception {
		file("").mkdirs();
		Files.writeString(file("config.yml").toPath(), config);
		return StandIn.run(folder.getRoot(), lines);
	}

	private String read(String path) throws Exception {
		return Files.readString(file(path).toPath());
	}

	@Test
	public void firstStartWritesConfigAndLogsAndNextKeepsAnEditedConfig() throws Exception {
		// No config exists yet, so this run exercises default extraction and must create the three
		// log files empty.
		String printed = StandIn.run(folder.getRoot(), "stop");
		assertTrue(printed.contains("Config file extracted"));
		assertTrue(printed.contains("[GroupBlacklist] successfully hooked onto Permissions Plugin."));
		assertTrue(printed.contains("[GroupBlacklist] version v1.3.1 (DaggerBond) successfully enabled and loaded"));
		assertTrue(printed.contains("[GroupBlacklist] version v1.3.1 (DaggerBond) successfully disabled and unloaded"));
		assertTrue(read("config.yml").contains("mergelog: false"));
		for (String log : new String[] { "onBreak", "onPlace", "onUse" }) {
			assertEquals(0, file("logs/" + log + ".log").length());
		}

		// A one-group config with no settings section; the second run must keep it rather than
		// extract again, and still read A's place list.
		Files.writeString(file("config.yml").toPath(), "groups: {A: {on-place: '46'}}\n");
		printed = StandIn.run(folder.getRoot(), "gblist view A");
		assertFalse(printed.contains("Config file extracted"));
		assertTrue(printed.contains("onPlace: 46"));
	}

	@Test
	public void gbviewShowsEachGroupOfAPlayerWithTheViewNode() throws Exception {
		// alice is in A and in C, which has no blacklist, so her view lists A's three lists and
		// then the missing-group line for C; root is op yet lacks the view node and gets a
		// different refusal from nobody, and the console is refused because the command needs an
		// in-game player.
		String printed = start(CONFIG, "join alice group=A,C perm=groupblacklist.view", "join root op", "join nobody",
				"alice /gbview", "root /gbview", "nobody /gbview", "gbview");
		assertTrue(printed.contains("to alice: [Group]: A\nto alice: onBreak: 1\nto alice: onPlace: 46\nto alice: onUse: 259,276,278\n"
				+ "to alice: [GroupBlacklist] A Blacklist doesn't exist for this group. You're FREE!!!\n"));
		assertTrue(printed.contains("to root: Sorry, That command is reserved for Privileged Players"));
		assertTrue(printed.contains("to nobody: You do not have the permissions to do that"));
		assertTrue(printed.contains("to console: Sorry, That command is reserved for Privileged in-game Players"));
	}

	@Test
	public void gblistHelpPagesAndTheirErrors() throws Exception {
		String printed = start(CONFIG, "gblist", "gblist view A B C", "gblist help add", "gblist help", "gblist help nope", "gblist nope");
		// Three pieces means the usage line for addgroup was printed exactly twice across these
		// six commands.
		assertEquals(3, printed.split("/gblist addgroup <group>").length);
		assertTrue(printed.contains("Command help for:add\nto console: /gblist add <break|place|use|all> <ID>"));
		assertTrue(printed.contains("[GroupBlacklist] Help must be followed by a command"));
		assertTrue(printed.contains("[GroupBlacklist] Unknown command: nope"));
		assertTrue(printed.contains("[GroupBlacklist] Unknown command or not enough arguments: nope"));
	}

	@Test
	public void addgroupAndDeletegroupChangeTheConfigFile() throws Exception {
		// Each command runs twice so the second call hits the duplicate or missing case: adding D
		// again is refused with a hint to use edit, and deleting A again reports it gone.
		String printed = start(CONFIG, "gblist addgroup D", "gblist addgroup D", "gblist deletegroup A", "gblist deletegroup A");
		assertTrue(printed.contains("Added group: D to Blacklist\nto console: [GroupBlacklist] A Blacklist already exists for this group. Use edit"));
		assertTrue(printed.contains("Deleted group: A from Blacklist\nto console: [GroupBlacklist] A Blacklist doesn't exist for this group."));
		// The new group is saved with all three lists as empty strings, and A's key is gone from
		// the file.
		assertTrue(read("config.yml").contains("  D:\n    on-break: ''\n    on-place: ''\n    on-use: ''"));
		assertFalse(read("config.yml").contains("A:"));
	}

	@Test
	public void viewShowsOneGroup() throws Exception {
		String printed = start(CONFIG, "gblist view B", "gblist view Z");
		assertTrue(printed.contains("Blacklist for group: B\nto console: onBreak: \nto console: onPlace: 12\nto console: onUse: \n"));
		assertTrue(printed.contains("[GroupBlacklist] A Blacklist doesn't exist for this group."));
	}

	@Test
	public void editSelectsAGroupUntilDoneOrTheEditorQuits() throws Exception {
		// Trace: edit Z fails, edit B selects, done finishes, and the second done and the add both
		// find nothing selected; root then selects B, quits and rejoins, and his add is refused,
		// so quitting drops the selection and B's place list stays '12' on disk.
		String printed = start(CONFIG, "gblist edit Z", "gblist edit B", "gblist done", "gblist done", "gblist add place 5",
				"join root op", "root /gblist edit B", "quit root", "join root op", "root /gblist add place 5");
		assertTrue(printed.contains("A Blacklist doesn't exist for this group."));
		assertTrue(printed.contains("Selected group: B to edit\nto console: [GroupBlacklist] Finished editing group: B\n"
				+ "to console: [GroupBlacklist] You Must Select A Group To Edit First!"));
		assertTrue(printed.contains("to root: [GroupBlacklist] Selected group: B to edit"));
		assertTrue(printed.contains("to root: [GroupBlacklist] You Must Select A Group To Edit First!"));
		assertTrue(read("config.yml").contains("on-place: '12'"));
	}

	@Test
	public void addRemoveAndClearChangeTheSelectedGroupsLists() throws Exception {
		// Trace of B's place list from 12: adding 3,100,12 keeps a single 12; add all 7 puts 7 on
		// every event type; adding 3 again changes nothing; removing 12 leaves 100, 3 and 7; clear
		// break empties break; foo is refused by both add and clear.
		String printed = start(CONFIG, "gblist edit B", "gblist add place 3,100,12", "gblist add all 7", "gblist add place 3",
				"gblist remove place 12", "gblist clear break", "gblist add foo 5", "gblist clear foo", "gblist view B");
		assertTrue(printed.contains("Adding ID's: 3,100,12 to event type: place under group: B"));
		assertTrue(printed.contains("Deleting ID's: 12 from event type: place under group: B"));
		assertTrue(printed.contains("Cleared event type: break under group: B"));
		// Three pieces means the event-type error appeared twice, once for add foo and once for
		// clear foo.
		assertEquals(3, printed.split("You Must Give An Event Type").length);
		assertTrue(printed.contains("onBreak: \nto console: onPlace: 100,3,7\nto console: onUse: 7\n"));
		assertTrue(read("config.yml").contains("on-place: 100,3,7"));
	}

	@Test
	public void reloadReadsAConfigEditedOnDisk() throws Exception {
		file("").mkdirs();
		Files.writeString(file("config.yml").toPath(), CONFIG);
		StandIn server = new StandIn(folder.getRoot());
		server.await("successfully enabled");
		// The file changes while the server runs, so view B shows 99 only if reload re-read it
		// from disk.
		Files.writeString(file("config.yml").toPath(), CONFIG.replace("'12'", "'99'"));
		String printed = server.send("gblist reload", "gblist view B").stop();
		assertTrue(printed.contains("Reloading GroupBlacklist configuration."));
		assertTrue(printed.contains("onPlace: 99"));
	}

	@Test
	public void logShowsAndSwitchesLoggingAtOnce() throws Exception {
		// All log switches start off. Trace for onUse.log: the first use comes while only place
		// logging is on and writes nothing; log on turns all on, log off break turns break off,
		// and the second use writes the single line; the place of 46 is logged because place was
		// switched on first.
		String printed = start(CONFIG.replace("true", "false"), "gblist log on place", "join alice group=A", "alice place 46 1 2 3",
				"alice hold 259", "alice use", "gblist log on", "gblist log off break", "gblist log", "alice use",
				"gblist log maybe", "gblist log on nothing");
		assertTrue(printed.contains("Turning on global event logging"));
		assertTrue(printed.contains("onBreak Logging: false\nto console:  onPlace Logging: true\nto console:  onUse Logging: true"));
		assertTrue(printed.contains("You must specify if you want logs on or off"));
		assertTrue(printed.contains("You must specify what event you want to turn logs on or off"));
		assertTrue(read("logs/onPlace.log").contains("Player: alice from Group: A tried to place a blacklisted block. Block ID: 46 at (1,2,3)"));
		assertEquals(1, read("logs/onUse.log").lines().count());
		// The switches are saved to config.yml straight away, in the order break, place, use.
		assertTrue(read("config.yml").contains("break: false\n    place: true\n    use: true"));
	}

	@Test
	public void commandsNeedOpAdminOrViewAndGblistNeedsOpOrAdmin() throws Exception {
		String printed = start(CONFIG, "join viewer perm=groupblacklist.view", "join admin perm=groupblacklist.admin", "join root op",
				"join nobody", "viewer /gblist view A", "admin /gblist view A", "root /gblist view A", "nobody /gblist view A");
		assertTrue(printed.contains("to viewer: You do not have the permissions to do that"));
		assertTrue(printed.contains("to admin: [GroupBlacklist] Blacklist for group: A"));
		assertTrue(printed.contains("to root: [GroupBlacklist] Blacklist for group: A"));
		assertTrue(printed.contains("to nobody: You do not have the permissions to do that"));

		// -Dnovault=true stops the server registering a permission service, so the plug-in falls
		// back on OP: root may still view, alice may not, and none of the six events, both joins
		// included, is cancelled and nothing throws.
		printed = new StandIn(folder.getRoot(), "-Dnovault=true").send("join root op", "join alice group=A", "root /gblist view A",
				"alice /gblist view A", "alice place 46 1 2 3", "alice hold 276", "alice use", "alice hit mob", "alice break 1 1 2 3").stop();
		assertTrue(printed.contains("could not hook onto Permissions Plugin. Falling back on OP"));
		assertTrue(printed.contains("to root: [GroupBlacklist] Blacklist for group: A"));
		assertTrue(printed.contains("to alice: You do not have the permissions to do that"));
		assertEvents(printed, ALLOWED, ALLOWED, ALLOWED, ALLOWED, ALLOWED, ALLOWED);
		assertFalse(printed.contains("Exception"));
	}

	@Test
	public void placingABlacklistedBlockIsRefusedAndLoggedUnlessExempt() throws Exception {
		String printed = start(CONFIG, "join alice group=A", "join exempt group=A perm=groupblacklist.exempt",
				"alice place 46 1 2 3", "alice place 4 1 2 3", "exempt place 46 1 2 3");
		// Events in order: two joins, alice's 46 refused, her 4 allowed, and the exempt player's
		// 46 allowed despite group A.
		assertEvents(printed, ALLOWED, ALLOWED, CANCELLED, ALLOWED, ALLOWED);
		assertTrue(printed.contains("to alice: Sorry I can't allow you to do that alice\nBlockPlaceEvent cancelled"));
		// The whole log must be one line of date, time, a bar and the message, so the exempt
		// player's placement wrote nothing.
		assertTrue(read("logs/onPlace.log").matches("[-0-9]+ [:0-9]+ \\| Player: alice from Group: A tried to place a blacklisted block. Block ID: 46 at \\(1,2,3\\)\n"));
	}

	@Test
	public void breakingIsRefusedForABlacklistedItemInHandOrBlock() throws Exception {
		// Holding 278 while breaking 1 breaks two rules at once: both refusals are sent, giving
		// two Sorry messages, and each goes to its own log, while breaking 2 with an empty hand is
		// allowed.
		String printed = start(CONFIG, "join alice group=A", "alice hold 278", "alice break 1 4 5 6", "alice hold 0", "alice break 2 4 5 6");
		assertEvents(printed, ALLOWED, CANCELLED, ALLOWED);
		assertEquals(3, printed.split("Sorry I can't allow you to do that").length);
		assertTrue(read("logs/onUse.log").contains("tried to use a blacklisted item. Item ID: 278 at (0.0,65.62,0.0)"));
		assertTrue(read("logs/onBreak.log").contains("tried to break a blacklisted block. Block ID: 1 at (4,5,6)"));
	}

	@Test
	public void usingABlacklistedItemIsRefusedAndLogged() throws Exception {
		String printed = start(CONFIG, "join alice group=A", "alice hold 259", "alice use", "alice hold 3", "alice use");
		assertEvents(printed, ALLOWED, CANCELLED, ALLOWED);
		assertTrue(read("logs/onUse.log").contains("Player: alice from Group: A tried to use a blacklisted item. Item ID: 259"));
	}

	@Test
	public void attackingWithABlacklistedItemIsRefused() throws Exception {
		String printed = start(CONFIG, "join alice group=A", "join bob", "alice hold 276", "alice hit bob", "alice hit mob",
				"alice hold 0", "alice hit mob");
		// Order: two joins, both hits with 276 refused whether the target is a player or a mob,
		// then the empty-handed hit on the mob allowed; only that hit changes health, 20 to 19 by
		// the default damage of 1.
		assertEvents(printed, ALLOWED, ALLOWED, CANCELLED, CANCELLED, ALLOWED);
		assertFalse(printed.contains("bob health"));
		assertTrue(printed.contains("mob health 20 -> 19"));
	}

	@Test
	public void queuedTntIsCancelledOnceAtExactlyThatSpot() throws Exception {
		file("").mkdirs();
		Files.writeString(file("config.yml").toPath(), CONFIG);
		// Passing the test-classes folder also enables TntQueuePlugin, which queues alice's join
		// spot 0 64 0. Events: the join, TNT one block higher allowed, TNT at the queued spot
		// cancelled, and the same spot again allowed because the queued entry is used up.
		String printed = new StandIn(folder.getRoot(), new File("target/test-classes").getAbsolutePath())
				.send("join alice", "tnt 0 65 0", "tnt 0 64 0", "tnt 0 64 0").stop();
		assertEvents(printed, ALLOWED, ALLOWED, CANCELLED, ALLOWED);
	}

	@Test
	public void mergedLogAlsoPrintsEachLogLine() throws Exception {
		// With mergelog on, each log line is also printed to the console with the plug-in's
		// prefix.
		String printed = start(CONFIG.replace("mergelog: false", "mergelog: true"), "join alice group=A", "alice place 46 1 2 3");
		assertTrue(printed.contains("[GroupBlacklist] Player: alice from Group: A tried to place a blacklisted block."));
	}

	@Test
	public void blacklistsOfSeveralGroupsAddUpButTheLastGroupMustHaveOne() throws Exception {
		// Lists of all a player's groups are combined, but only when the last group has one: ab is
		// refused both A's 46 and B's 12, ca ends with A and is refused 46, and ac ends with C,
		// which has none, so its 46 is allowed.
		String printed = start(CONFIG, "join ab group=A,B", "join ca group=C,A", "join ac group=A,C",
				"ab place 46 0 0 0", "ab place 12 0 0 0", "ca place 46 0 0 0", "ac place 46 0 0 0");
		assertEvents(printed, ALLOWED, ALLOWED, ALLOWED, CANCELLED, CANCELLED, CANCELLED, ALLOWED);
	}
}
