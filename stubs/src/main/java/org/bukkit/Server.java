// Stand-in for the Bukkit server: enables the plug-ins named on its command line, then plays the lines of standard input (README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Fish;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, Player> players = new ConcurrentHashMap<String, Player>();
	private final World world = new World();
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			System.out.println("to console: " + message);
		}

		public boolean isOp() {
			return true;
		}

		public boolean hasPermission(String name) {
			return true;
		}
	};

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/**
	 * Returns a new list copied from the player map, unlike Bukkit, whose online-player collection
	 * is a view of the live players.
	 */
	public Collection<Player> getOnlinePlayers() {
		return new ArrayList<Player>(players.values());
	}

	public static void main(String[] args) throws Exception {
		Logger root = Logger.getLogger("");
		for (Handler handler : root.getHandlers()) {
			root.removeHandler(handler);
		}
		root.addHandler(new Handler() {
			public void publish(LogRecord record) {
				System.out.println(record.getLevel() + " " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});

		new File("plugins").mkdirs();
		Server server = new Server();
		// -Dnovault=true starts a server that has no permission service.
		if (!Boolean.getBoolean("novault")) {
			server.servicesManager.register(Permission.class, new Permission());
		}
		for (String path : args) {
			server.pluginManager.enablePlugin(JavaPlugin.load(server, new File(path)));
		}
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
			try {
				server.play(line.trim().split("\\s+"));
			} catch (RuntimeException e) {
				System.out.println("cannot play '" + line + "': " + e);
			}
		}
		for (JavaPlugin plugin : new ArrayList<JavaPlugin>(server.pluginManager.getPlugins())) {
			server.pluginManager.disablePlugin(plugin);
		}
		System.exit(0);
	}

	private void play(String[] words) {
		Player player = players.get(words[0]);
		if (words[0].isEmpty()) {
			return;
		} else if (words[0].equals("join")) {
			join(words);
		} else if (words[0].equals("quit")) {
			fire(new PlayerQuitEvent(players.get(words[1])));
			players.remove(words[1]);
		} else if (words[0].equals("tnt")) {
			fire(new ExplosionPrimeEvent(new Entity("tnt", at(words, 1))));
		} else if (player != null && words.length > 1) {
			act(player, words);
		} else {
			command(console, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	private void join(String[] words) {
		boolean op = false;
		boolean fly = false;
		String[] groups = {};
		Set<String> permissions = new HashSet<String>();
		for (String word : Arrays.copyOfRange(words, 2, words.length)) {
			if (word.equals("op")) {
				op = true;
			} else if (word.equals("fly")) {
				fly = true;
			} else if (word.startsWith("group=")) {
				groups = word.substring(6).split(",");
			} else if (word.startsWith("perm=")) {
				permissions.addAll(Arrays.asList(word.substring(5).split(",")));
			}
		}
		Player player = new Player(words[1], new Location(world, 0, 64, 0), op, fly, groups, permissions);
		players.put(words[1], player);
		fire(new PlayerJoinEvent(player));
	}

	private void act(Player player, String[] words) {
		switch (words[1]) {
		case "hold" -> player.setItemInHand(new ItemStack(Integer.parseInt(words[2])));
		case "fly" -> player.setAllowFlight(words[2].equals("on"));
		case "place" -> fire(new BlockPlaceEvent(new Block(Integer.parseInt(words[2]), at(words, 3)), player));
		case "break" -> fire(new BlockBreakEvent(new Block(Integer.parseInt(words[2]), at(words, 3)), player));
		case "use" -> fire(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR));
		case "hit" -> hit(player, target(words[2]), DamageCause.ENTITY_ATTACK, words.length > 3 ? Integer.parseInt(words[3]) : 1);
		case "shoot" -> {
			LivingEntity target = target(words[2]);
			if (!fire(new EntityShootBowEvent(player))) {
				hit(new Arrow(player, target.getLocation()), target, DamageCause.PROJECTILE, 1);
			}
		}
		case "throw" -> {
			LivingEntity target = target(words[3]);
			Entity thrown = switch (words[2]) {
			case "egg" -> new Egg(target.getLocation());
			case "snowball" -> new Snowball(target.getLocation());
			default -> new Fish(target.getLocation());
			};
			hit(thrown, target, DamageCause.PROJECTILE, 0);
		}
		case "hurt" -> {
			EntityDamageEvent event = new EntityDamageEvent(player, DamageCause.valueOf(words[2]), Integer.parseInt(words[3]));
			if (!fire(event)) {
				player.damage(event.getDamage());
			}
		}
		case "fill" -> fire(new PlayerBucketFillEvent(player, new Block(0, at(words, 2))));
		case "empty" -> fire(new PlayerBucketEmptyEvent(player));
		case "pickup" -> fire(new PlayerPickupItemEvent(player));
		default -> command(player, words[1].replaceFirst("^/", ""), Arrays.copyOfRange(words, 2, words.length));
		}
	}

	private Location at(String[] words, int first) {
		return new Location(world, Integer.parseInt(words[first]), Integer.parseInt(words[first + 1]), Integer.parseInt(words[first + 2]));
	}

	private LivingEntity target(String name) {
		return name.equals("mob") ? new LivingEntity("mob", new Location(world, 0, 64, 0)) : players.get(name);
	}

	private void hit(Entity damager, LivingEntity target, DamageCause cause, int damage) {
		if (!fire(new EntityDamageByEntityEvent(damager, target, cause, damage))) {
			// Applies the damage passed in, so a listener's change to the event's damage is
			// ignored, unlike Bukkit, which applies the event's final damage.
			target.damage(damage);
		}
	}

	private boolean fire(Event event) {
		pluginManager.callEvent(event);
		System.out.println(event.getClass().getSimpleName() + (event.isCancelled() ? " cancelled" : " not cancelled"));
		return event.isCancelled();
	}

	private void command(CommandSender sender, String label, String[] args) {
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			Command command = plugin.getDescription().getCommand(label);
			if (command != null) {
				if (!plugin.onCommand(sender, command, label, args)) {
					sender.sendMessage(command.getUsage().replace("<command>", label));
				}
				return;
			}
		}
		// An unknown command is only printed to standard output and the sender is told nothing,
		// unlike Bukkit, which answers the sender.
		System.out.println("Unknown command: " + label);
	}
}
