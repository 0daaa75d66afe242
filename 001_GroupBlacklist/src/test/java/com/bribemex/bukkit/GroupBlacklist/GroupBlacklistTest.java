package com.bribemex.bukkit.GroupBlacklist;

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
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File file(String path) {
		return new File(folder.getRoot(), "plugins/GroupBlacklist/" + path);
	}

	@Test
	public void firstStartWritesConfigAndLogsAndNextKeepsAnEditedConfig() throws Exception {
		String printed = StandIn.run(folder.getRoot(), "stop");
		assertTrue(printed.contains("Config file extracted"));
		assertTrue(printed.contains("[GroupBlacklist] successfully hooked onto Permissions Plugin."));
		assertTrue(printed.contains("[GroupBlacklist] version v1.3.1 (DaggerBond) successfully enabled and loaded"));
		assertTrue(printed.contains("[GroupBlacklist] version v1.3.1 (DaggerBond) successfully disabled and unloaded"));
		assertTrue(Files.readString(file("config.yml").toPath()).contains("mergelog: false"));
		for (String log : new String[] { "onBreak", "onPlace", "onUse" }) {
			assertEquals(0, file("logs/" + log + ".log").length());
		}

		Files.writeString(file("config.yml").toPath(), "groups: {A: {on-place: '46'}}\n");
		printed = StandIn.run(folder.getRoot(), "gblist view A");
		assertFalse(printed.contains("Config file extracted"));
		assertTrue(printed.contains("onPlace: 46"));
	}
}
