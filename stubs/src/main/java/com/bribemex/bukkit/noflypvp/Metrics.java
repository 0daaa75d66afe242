// Stand-in for the usage-statistics client Metrics, whose server can't be reached here: it starts and sends nothing.
package com.bribemex.bukkit.noflypvp;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
	public Metrics(JavaPlugin plugin) throws IOException {
	}

	public boolean start() {
		return true;
	}
}
