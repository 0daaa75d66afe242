/*
 * Runs the NoFlyPvp plug-in on a scripted server in a temporary folder and checks how it treats
 * players who may fly. The server helper writes config.yml with a one-second msgtimeout and,
 * unless asked, no update check, then starts the server. Tests play lines such as "join flier
 * fly", "flier hit walker" or "flier hurt FALL 5" and compare the cancelled or not cancelled word
 * printed after each event, the messages each player receives and the health and flight changes.
 * One test answers the update feed from a local HTTP server.
 */
package com.bribemex.bukkit.noflypvp;

import static org.bukkit.StandIn.assertEvents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.StandIn;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class NoFlyPvpTest {
	private static final String CANCELLED = "cancelled", ALLOWED = "not cancelled";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File config() {
		return new File(folder.getRoot(), "plugins/NoFlyPvp/config.yml");
	}

	// Starts with a short message window, the given settings and no update check unless they ask for one.
	private StandIn server(String settings, String... options) throws Exception {
		config().getParentFile().mkdirs();
		// Example: "block: {pickupitem: true}" becomes settings: {msgtimeout: 1, updatecheck:
		// false, block: {pickupitem: true}}, while settings that mention updatecheck are written
		// as given.
		settings = (settings.contains("updatecheck") ? "" : "updatecheck: false, ") + settings;
		Files.writeString(config().toPath(), "settings: {msgtimeout: 1, " + settings + "}\n");
		// The server comes back running, so a test can send lines in stages, await output and edit
		// the config in between.
		return new StandIn(folder.getRoot(), options);
	}

	private String start(String settings, String... lines) throws Exception {
		return server(settings).send(lines).stop();
	}

	@Test
	public void firstStartWritesConfigAndNextAddsNewKeysToAnOlderOne() throws Exception {
		// Without a config the plug-in extracts its full default, so no keys are missing and the
		// update message must not appear.
		String printed = StandIn.run(folder.getRoot(), "stop");
		assertTrue(printed.contains("[NoFlyPvp] Config file extracted and written to disk : config.yml"));
		assertTrue(printed.contains("[NoFlyPvp] Enabled version v1.1.3"));
		assertTrue(printed.contains("[NoFlyPvp] Disabled"));
		assertFalse(printed.contains("Updated Config"));
		assertTrue(Files.readString(config().toPath()).contains("disableflyonhit: false"));

		// A config holding only updatecheck lacks keys; the next start must add them, pickupitem
		// among them, and say so.
		Files.writeString(config().toPath(), "settings:\n  updatecheck: false\n");
		printed = StandIn.run(folder.getRoot(), "stop");
		assertTrue(printed.contains("[NoFlyPvp] Updated Config To Add New Options"));
		assertTrue(Files.readString(config().toPath()).contains("pickupitem: true"));
	}

	@Test
	public void commandReloadsTheConfigForOpsAndAdminsOnly() throws Exception {
		StandIn server = server("block: {pickupitem: true}");
		// The expected /nfp reload line matches the server's usage message with <command> replaced
		// by the typed label nfp, sent when onCommand returns false.
		server.send("noflypvp", "nfp foo", "join walker", "join admin perm=noflypvp.admin fly", "walker /nfp reload");
		// Waiting for walker's refusal keeps the config rewrite below from racing the lines
		// already sent.
		server.await("to walker:");
		Files.writeString(config().toPath(), "settings: {msgtimeout: 1, block: {pickupitem: false}}\n");
		String printed = server.send("admin /noflypvp reload", "admin pickup").stop();
		assertTrue(printed.contains("to console: /noflypvp reload\n"));
		assertTrue(printed.contains("to console: foo\nto console: /nfp reload\n"));
		assertTrue(printed.contains("to walker: Sorry You Do Not Have Permission To Access This Command"));
		assertTrue(printed.contains("to admin: reload\nto admin: NoFlyPvp Configuration Reloaded"));
		// Ending on an allowed pickup shows reload took pickupitem: false from the file written
		// while running, although admin flies.
		assertTrue(printed.endsWith("PlayerPickupItemEvent not cancelled\nINFO [NoFlyPvp] Disabled\n"));
	}

	@Test
	public void flierCannotHitAGroundedPlayerUnlessHoldingABowOrExempt() throws Exception {
		// Events: three joins, flier's hit on the grounded walker refused, the exempt flier's hit
		// allowed, a hit on a flying target allowed, and the hit while holding 261 allowed.
		String printed = start("", "join flier fly", "join walker", "join exempt fly perm=noflypvp.exempt.pvp", "flier hit walker",
				"exempt hit walker", "flier hit exempt", "flier hold 261", "flier hit walker");
		assertEvents(printed, ALLOWED, ALLOWED, ALLOWED, CANCELLED, ALLOWED, ALLOWED, ALLOWED);
		assertTrue(printed.contains("to flier: You Are Not Allowed To PVP While Fly Is Enabled\n"
				+ "to flier: You Must Disable Flying Or Your Opponent Must Enable Flying To Continue\nEntityDamageByEntityEvent cancelled"));
	}

	@Test
	public void diveBombTakesFlightFromAFlierHitByAGroundedPlayer() throws Exception {
		// Trace with fallminhealth 2: walker's 3-point hit takes flier's flight and goes through,
		// 20 to 17; the next fall of 30 is cancelled with health set to 2; a second fall of 5 is
		// not protected and takes health to 0.
		String printed = start("pvp: {disableflyonhit: true, fallminhealth: 2}", "join flier fly", "join walker", "join other fly",
				"walker hit flier 3", "flier hurt FALL 30", "flier hurt FALL 5", "flier fly on", "walker throw egg flier",
				"walker throw snowball flier", "walker throw hook flier", "other hit flier", "walker shoot flier");
		assertTrue(printed.contains("flier flight off\nto flier: MAYDAY. MAYDAY. MAYDAY. You Are Going Down!!!!\n"
				+ "EntityDamageByEntityEvent not cancelled\nflier health 20 -> 17\nflier health 17 -> 2\nEntityDamageEvent cancelled\n"
				+ "EntityDamageEvent not cancelled\nflier health 2 -> 0\nflier flight on\n"));
		// Once flight is back on, only one flight off may follow: egg, snowball, hook and a hit
		// from another flier leave it, and walker's arrow takes it.
		String afterLanding = printed.substring(printed.indexOf("flier flight on"));
		assertEquals(2, afterLanding.split("flight off").length);
		assertTrue(afterLanding.contains("EntityShootBowEvent not cancelled\nflier flight off\n"));

		// With fallminhealth 0 the protected fall is still cancelled, yet health drops by the full
		// 5, 17 to 12.
		printed = start("pvp: {disableflyonhit: true, fallminhealth: 0}", "join flier fly", "join walker", "walker hit flier 3", "flier hurt FALL 5");
		assertTrue(printed.endsWith("flier health 17 -> 12\nEntityDamageEvent cancelled\nINFO [NoFlyPvp] Disabled\n"));
	}

	@Test
	public void damageWithoutAPlayerTakesFlightOnlyWhileMobDisableFlyIsOn() throws Exception {
		// FIRE damage has no attacking player, so flight is taken only while mobdisablefly is on
		// by default, not when it is off or the flier holds the divebomb exempt node.
		assertTrue(start("pvp: {disableflyonhit: true}", "join flier fly", "flier hurt FIRE 1").contains("flier flight off"));
		assertFalse(start("pvp: {disableflyonhit: true, mobdisablefly: false}", "join flier fly", "flier hurt FIRE 1").contains("flight off"));
		assertFalse(start("pvp: {disableflyonhit: true}", "join flier fly perm=noflypvp.exempt.divebomb", "flier hurt FIRE 1").contains("flight off"));
	}

	@Test
	public void flierWithABowCannotDamagePlayersOrMobsWhenThoseSwitchesAreOn() throws Exception {
		// With bowfire off the shots are allowed. Events: two joins, then for each shot the bow
		// event and its damage: flier on walker allowed then refused, flier on mob allowed then
		// refused with the arrow removed, walker on mob allowed twice.
		String printed = start("block: {bowfire: false, bowdamageplayer: true, bowdamagemob: true}", "join flier fly", "join walker",
				"flier hold 261", "flier shoot walker", "flier shoot mob", "walker hold 261", "walker shoot mob");
		assertEvents(printed, ALLOWED, ALLOWED, ALLOWED, CANCELLED, ALLOWED, CANCELLED, ALLOWED, ALLOWED);
		assertTrue(printed.contains("to flier: You Are Not Allowed To Shoot Bows At Players While Flying Is Enabled"));
		assertTrue(printed.contains("to flier: You Are Not Allowed To Shoot Bows At Mobs While Flying Is Enabled\n"
				+ "to flier: You Must Disable Flying To Attack With Bows Again\narrow removed\n"));
		assertFalse(printed.contains("walker health"));
	}

	@Test
	public void flierCannotDrinkPotions() throws Exception {
		// Events: two joins, flier's use while holding 373 refused, walker's allowed.
		String printed = start("", "join flier fly", "join walker", "flier hold 373", "walker hold 373", "flier use", "walker use");
		assertEvents(printed, ALLOWED, ALLOWED, CANCELLED, ALLOWED);
		assertTrue(printed.contains("to flier: You Are Not Allowed To Use Potions While Flying Is Enabled\n"
				+ "to flier: You Must Disable Flying To Use Potions Again"));
	}

	@Test
	public void flierCannotShootABow() throws Exception {
		// A refused bow event keeps the server from firing the arrow's damage, so there are five
		// events: two joins, flier's shot refused with no hit, walker's shot and hit allowed.
		String printed = start("", "join flier fly", "join walker", "flier shoot walker", "walker shoot flier");
		assertEvents(printed, ALLOWED, ALLOWED, CANCELLED, ALLOWED, ALLOWED);
		assertTrue(printed.contains("to flier: You Are Not Allowed To Shoot Bows While Flying Is Enabled\n"
				+ "to flier: You Must Disable Flying To Shoot Bows Again"));
	}

	@Test
	public void flierCannotBreakOrPlaceBlocks() throws Exception {
		// Breaking and placing are refused while flying, and placing is allowed again after fly
		// off.
		String printed = start("", "join flier fly", "flier break 1 0 0 0", "flier place 1 0 0 0", "flier fly off", "flier place 1 0 0 0");
		assertEvents(printed, ALLOWED, CANCELLED, CANCELLED, ALLOWED);
		assertTrue(printed.contains("You Are Not Allowed To Break Blocks While Flying Is Enabled\nto flier: You Must Disable Flying To Break Blocks Again"));
		assertTrue(printed.contains("You Are Not Allowed To Place Blocks While Flying Is Enabled\nto flier: You Must Disable Flying To Place Blocks Again"));
	}

	@Test
	public void flierCannotFillOrEmptyBuckets() throws Exception {
		// The refused fill resends the chunk holding block 20, -5: 20 divided by 16 rounded down
		// is 1, and -5 gives -1.
		String printed = start("", "join flier fly", "flier fill 20 64 -5", "flier empty 1 2 3");
		assertEvents(printed, ALLOWED, CANCELLED, CANCELLED);
		assertTrue(printed.contains("You Must Disable Flying To Fill Buckets Again\nchunk 1 -1 resent\nPlayerBucketFillEvent cancelled"));
		assertTrue(printed.contains("You Are Not Allowed To Empty Buckets While Flying Is Enabled\nto flier: You Must Disable Flying To Empty Buckets Again"));
	}

	@Test
	public void flierCannotPickItemsUp() throws Exception {
		String printed = start("", "join flier fly", "flier pickup");
		assertEvents(printed, ALLOWED, CANCELLED);
		assertTrue(printed.contains("You Are Not Allowed To Pick Up Items While Flying Is Enabled\nto flier: You Must Disable Flying To Pick Up Items Again"));
	}

	@Test
	public void everyRuleIsOffWithItsSwitchOrItsExemptNode() throws Exception {
		// Eleven events: two joins, the hit, the use, the shot and its hit, then break, place,
		// fill, empty and pickup; hold fires none. The first run turns every rule off in config,
		// the second keeps defaults but gives the flier every exempt node.
		String[] lines = { "join flier fly", "join walker", "flier hit walker", "flier hold 373", "flier use", "flier shoot walker",
				"flier break 1 0 0 0", "flier place 1 0 0 0", "flier fill 0 0 0", "flier empty 0 0 0", "flier pickup" };
		String[] allowed = { ALLOWED, ALLOWED, ALLOWED, ALLOWED, ALLOWED, ALLOWED, ALLOWED, ALLOWED, ALLOWED, ALLOWED, ALLOWED };
		assertEvents(start("block: {pvp: false, potions: false, bowfire: false, blockbreak: false, blockplace: false,"
				+ " bucketfill: false, bucketempty: false, pickupitem: false}", lines), allowed);
		lines[0] = "join flier fly perm=noflypvp.exempt.pvp,noflypvp.exempt.potions,noflypvp.exempt.bowfire,noflypvp.exempt.blockbreak,"
				+ "noflypvp.exempt.blockplace,noflypvp.exempt.bucketfill,noflypvp.exempt.bucketempty,noflypvp.exempt.pickupitem";
		assertEvents(start("", lines), allowed);
	}

	@Test
	public void adminsAreToldOfANewVersionWhenTheyJoinWhileNotifyadminsIsOn() throws Exception {
		// With updatecheck off and notifyadmins on by default, op root and the admin-node holder
		// are told on joining, walker gets no message at all, and notifyadmins: false silences
		// root.
		String printed = start("", "join root op", "join admin perm=noflypvp.admin", "join walker");
		assertTrue(printed.contains("to root: NoFlyPvp Notification: New Version Is Available"));
		assertTrue(printed.contains("to admin: NoFlyPvp Notification: New Version Is Available"));
		assertFalse(printed.contains("to walker"));
		assertFalse(start("notifyadmins: false", "join root op").contains("to root"));
	}

	@Test
	public void updateCheckReportsANewerVersionOnTheFeedAndTellsOnlineAdmins() throws Exception {
		// The feed listens on a free local port that the server uses as its HTTP proxy, so the
		// plug-in's feed request lands here and any path gets the RSS answer.
		HttpServer feed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String[] title = { "NoFlyPvp v1.2.0" };
		AtomicInteger requests = new AtomicInteger();
		CountDownLatch adminOnline = new CountDownLatch(1);
		feed.createContext("/", exchange -> {
			try {
				// The second request is held until root has joined, so the warning from that check
				// finds an online admin to notify.
				if (requests.incrementAndGet() == 2) {
					adminOnline.await(20, TimeUnit.SECONDS);
				}
			} catch (InterruptedException e) {
			}
			byte[] rss = ("<rss><channel><item><title>" + title[0] + "</title></item></channel></rss>").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, rss.length);
			exchange.getResponseBody().write(rss);
			exchange.close();
		});
		feed.start();
		String proxy = "-Dhttp.proxyPort=" + feed.getAddress().getPort();
		try {
			StandIn server = server("updatecheck: true", "-Dhttp.proxyHost=127.0.0.1", proxy);
			// The first check, made at start, already reports 1.2.0 against the running 1.1.3.
			String printed = server.send("join root op").await("PlayerJoinEvent");
			assertTrue(printed.contains("WARNING NoFlyPvp 1.2.0 is out! You are running: NoFlyPvp 1.1.3\n"
					+ "WARNING Update NoFlyPvp at: http://dev.bukkit.org/server-mods/noflypvp\n"));
			adminOnline.countDown();
			server.await("WARNING Update NoFlyPvp");
			assertTrue(server.await("to root").endsWith("to root: NoFlyPvp Notification: New Version Is Available\n"));
			server.stop();

			// A feed title equal to the running version must give no warning; at least three
			// requests show the second server checked too.
			title[0] = "NoFlyPvp v1.1.3";
			String again = server("updatecheck: true", "-Dhttp.proxyHost=127.0.0.1", proxy).stop();
			assertFalse(again, again.contains("WARNING"));
			assertTrue(requests.get() >= 3);
		} finally {
			// Released again here so a failing assertion never leaves the handler waiting out its
			// twenty seconds.
			adminOnline.countDown();
			feed.stop(0);
		}
	}

	@Test
	public void messagesOfOneTypeReachAPlayerOncePerWindow() throws Exception {
		StandIn server = server("");
		// Two quick pickups fall in one one-second message window; the 2.5-second sleep lets it
		// pass, so three refused pickups give exactly two messages.
		server.send("join flier fly", "flier pickup", "flier pickup").await("PlayerPickupItemEvent");
		server.await("PlayerPickupItemEvent");
		Thread.sleep(2500);
		String printed = server.send("flier pickup").stop();
		assertEvents(printed, ALLOWED, CANCELLED, CANCELLED, CANCELLED);
		assertEquals(3, printed.split("You Are Not Allowed To Pick Up Items While Flying Is Enabled").length);
	}
}
