package com.bribemex.bukkit.noflypvp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.StandIn;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NoFlyPvpTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void firstStartWritesConfigAndNextAddsNewKeysToAnOlderOne() throws Exception {
		File config = new File(folder.getRoot(), "plugins/NoFlyPvp/config.yml");
		String printed = StandIn.run(folder.getRoot(), "stop");
		assertTrue(printed.contains("[NoFlyPvp] Config file extracted and written to disk : config.yml"));
		assertTrue(printed.contains("[NoFlyPvp] Enabled version v1.1.3"));
		assertTrue(printed.contains("[NoFlyPvp] Disabled"));
		assertFalse(printed.contains("Updated Config"));
		assertTrue(Files.readString(config.toPath()).contains("disableflyonhit: false"));

		Files.writeString(config.toPath(), "settings:\n  updatecheck: false\n");
		printed = StandIn.run(folder.getRoot(), "stop");
		assertTrue(printed.contains("[NoFlyPvp] Updated Config To Add New Options"));
		assertTrue(Files.readString(config.toPath()).contains("pickupitem: true"));
	}
}
