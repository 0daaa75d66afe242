// Stand-in for Bukkit's BukkitScheduler: runs async repeating tasks on a timer of 20 ticks a second.
package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final ScheduledExecutorService timer = Executors.newScheduledThreadPool(1, task -> {
		Thread thread = new Thread(task, "async task");
		thread.setDaemon(true);
		return thread;
	});
	private int lastTaskId = 0;

	public int scheduleAsyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		timer.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS);
		return ++lastTaskId;
	}
}
