/*
 * Runs a Bukkit plugin that prepares its data folder and config on enable, then starts a message
 * thread and registers an entity listener. When settings allow, it reads the first item title of
 * the plugin's RSS file feed and turns both that title and the running version into integers by
 * removing the dots. It warns in the log, and later tells admins and ops, when the feed number is
 * larger. The static fields are shared between the enable path, the update check and the repeating
 * async task. The single command reloads settings and passes the new message timeout to the
 * running thread.
 */
package com.bribemex.bukkit.noflypvp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class noflypvp extends JavaPlugin {
	public static final String pluginName = "NoFlyPvp";
	public static final String version = "1.1.3";
	private EListener entityListen = new EListener();
	public static Logger log = null;
	/**
	 * Set in baseSetup so the repeating async update task can list online players without a plugin
	 * reference.
	 */
	public static Server curServer = null;
	public static String baseDir = "plugins" + File.separator;
	public static String mainDir = baseDir + pluginName + File.separator;
	public static String NFPconfig = mainDir + "config.yml";
	public static Settings config;
	/**
	 * These three fields are written by updateCheck and by the async task, and the task reads them
	 * back on each run.
	 */
	public static int newVersion;
	public static int currentVersion;
	public static String newVersionString;

	private Metrics metrics;

	/**
	 * baseSetup must run first, because the Settings calls below read the config it parses.
	 */
	public void onEnable() {
		log = this.getLogger();
		this.baseSetup();

		try {
			this.metrics = new Metrics(this);
			this.metrics.start();
		} catch (final IOException e) {
			log.info(pmControl.mkBracket(pluginName) + " Failed To Start Metrics");
		}

		if (Settings.allowedToCheckForUpdates()) {
			// The text before the first dash loses its dots, so "1.1.3-SNAPSHOT" becomes "1.1.3"
			// and then 113.
			currentVersion = Integer.valueOf(this.getDescription().getVersion().split("-")[0].replace(".", ""));

			try {
				newVersion = updateCheck(currentVersion);
				if (newVersion > currentVersion) {
					log.warning(pluginName + " " + newVersionString
							+ " is out! You are running: NoFlyPvp " + version);
					log.warning("Update NoFlyPvp at: http://dev.bukkit.org/server-mods/noflypvp");
				}
			} catch (final Exception e) {
			}

			// Starts with no delay and repeats every 432000 ticks, which is six hours at the
			// nominal 20 ticks per second.
			this.getServer().getScheduler().scheduleAsyncRepeatingTask(this, new Runnable() {
				@Override
				public void run() {
					try {
						newVersion = updateCheck(currentVersion);
						if (newVersion > currentVersion) {
							log.warning(pluginName + " " + newVersionString + " is out! You are running: NoFlyPvp "
									+ version);
							log.warning("Update NoFlyPvp at: http://dev.bukkit.org/server-mods/noflypvp");
							// Admins are notified only if the feed number is still higher than the
							// running one and settings allow admin notices.
							for (final Player curPlayer : curServer.getOnlinePlayers()) {
								if ((curPlayer.hasPermission("noflypvp.admin")) || (curPlayer.isOp())) {
									if (Settings.allowedToNotifyAdmins()) {
										pmControl.sendMsg(curPlayer, "&6" + pluginName
												+ " Notification: New Version Is Available");
									}
								}
							}
						}
					} catch (final Exception e) {
					}
				}
			}, 0L, 432000);
		}

		// The sleep time is set before start, so the thread begins with the configured timeout.
		MsgThread.getInstance().setSleepTime(Settings.messageTimeout());
		MsgThread.getInstance().start();

		this.getServer().getPluginManager().registerEvents(this.entityListen, this);
		log.info(pmControl.mkBracket(pluginName) + " Enabled version v" + version);
	}

	public void onDisable() {
		try {
			// softstop asks the thread to end, and join blocks until it does, so the thread does
			// not outlive the plugin.
			MsgThread.getInstance().softstop();
			MsgThread.getInstance().join();
		} catch (final InterruptedException e) {

		}
		log.info(pmControl.mkBracket(pluginName) + " Disabled");

	}

	/**
	 * Creates the plugin folder and writes the bundled default config only when they are missing,
	 * so existing edits are kept.
	 */
	public void baseSetup() {
		curServer = this.getServer();

		/** Setup actual plugin files. Creates directories and default config files. **/
		if (!new File(mainDir).exists()) {
			new File(mainDir).mkdir();

		}

		if (!new File(NFPconfig).exists()) {
			this.extractConfigFile("config.yml", NFPconfig);
		}

		/** Set the main system's config parser. **/
		config = new Settings(NFPconfig);

		// A true result is only logged, and the freshly built Settings stays in use.
		if (Settings.checkConfigNeedsUpdate()) {
			log.info(pmControl.mkBracket(pluginName) + " Updated Config To Add New Options");
		}
	}

	/**
	 * Copies the jar resource under /default/ to the target path in 8192-byte chunks. Nothing
	 * happens if the target already exists or the resource is absent.
	 */
	public void extractConfigFile(final String name, final String config) {
		FileOutputStream output = null;
		final File actual = new File(config);
		if (!actual.exists()) {
			final InputStream input = this.getClass().getResourceAsStream("/default/" + name);
			if (input != null) {
				try {
					output = new FileOutputStream(actual);
					final byte[] buf = new byte[8192];
					int length = 0;

					while ((length = input.read(buf)) > 0) {
						output.write(buf, 0, length);
					}

					log.info(pmControl.mkBracket(pluginName) + " Config file extracted and written to disk : " + name);
				} catch (final Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (input != null) {
							input.close();
						}
					} catch (final Exception e) {
					}

					try {
						if (output != null) {
							output.close();
						}
					} catch (final Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Any failure, such as no network, an empty feed or a title that is not numeric, ends in the
	 * catch and returns currentVersion, so the caller sees no newer release.
	 */
	public static int updateCheck(final int currentVersion) throws Exception {

		final String pluginUrlString = "http://dev.bukkit.org/server-mods/noflypvp/files.rss";
		try {
			final URL url = new URL(pluginUrlString);
			// The feed comes from the network, so external entities are not resolved.
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			final Document doc = factory.newDocumentBuilder()
					.parse(url.openConnection().getInputStream());
			doc.getDocumentElement().normalize();
			// Only the first item is read, so the feed's first entry is treated as the latest
			// release.
			final NodeList nodes = doc.getElementsByTagName("item");
			final Node firstNode = nodes.item(0);
			if (firstNode.getNodeType() == Node.ELEMENT_NODE) {

				final Element firstElement = (Element) firstNode;
				final NodeList titleElements = firstElement.getElementsByTagName("title");
				final Element titleElement = (Element) titleElements.item(0);
				final NodeList titleNodes = titleElement.getChildNodes();

				newVersionString = titleNodes.item(0).getNodeValue().replace("NoFlyPvp v", "")
						.trim();

				// A title "NoFlyPvp v1.2.0" gives "1.2.0" and then 120, which beats a running 113.
				return Integer
						.valueOf(titleNodes.item(0).getNodeValue().replace("NoFlyPvp v", "")
								.replace(".", "").trim());
			}
		} catch (final Exception e) {
		}
		return currentVersion;
	}

	@Override
	public boolean onCommand(final CommandSender sender, final Command cmd, final String commandLabel,
			final String[] args) {
		// Console senders always have access. Players need the admin permission or op status.
		if ((cmd.getName().equalsIgnoreCase("NoFlyPvp")) || (cmd.getName().equalsIgnoreCase("nfp"))) {
			boolean hasAccess = false;
			if (sender instanceof Player) {
				if ((sender.hasPermission("noflypvp.admin")) || (sender.isOp())) {
					hasAccess = true;
				} else {
					pmControl.senderMsg(sender, "Sorry You Do Not Have Permission To Access This Command");
					return true;
				}
			} else {
				hasAccess = true;
			}

			if (hasAccess) {
				for (int i = 0; i < args.length; i++) {
					sender.sendMessage(args[i]);
				}

				if (args.length == 0) {
					pmControl.senderMsg(sender, "&5/noflypvp reload");
					return true;
				}

				// Any other subcommand returns false, which makes Bukkit show the command usage.
				if (args[0].equalsIgnoreCase("reload")) {
					Settings.load();
					MsgThread.getInstance().setSleepTime(Settings.messageTimeout());
					pmControl.senderMsg(sender, "&aNoFlyPvp Configuration Reloaded");
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}
}
