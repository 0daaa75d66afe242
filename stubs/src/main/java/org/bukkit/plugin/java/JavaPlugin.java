// Stand-in for Bukkit's JavaPlugin: loads a plug-in from its jar or class folder and gives it the server, its description and a logger.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin {
	// Each plug-in has its own loader, for its own resources; a class it lacks comes from another plug-in's.
	private static class PluginClassLoader extends URLClassLoader {
		private static final List<PluginClassLoader> loaders = new CopyOnWriteArrayList<PluginClassLoader>();

		PluginClassLoader(URL url) {
			super(new URL[] { url }, JavaPlugin.class.getClassLoader());
			loaders.add(this);
		}

		@Override
		protected Class<?> findClass(String name) throws ClassNotFoundException {
			try {
				return super.findClass(name);
			} catch (ClassNotFoundException e) {
				for (PluginClassLoader other : loaders) {
					Class<?> found = other == this ? null : other.findOwnClass(name);
					if (found != null) {
						return found;
					}
				}
				throw e;
			}
		}

		private Class<?> findOwnClass(String name) {
			synchronized (getClassLoadingLock(name)) {
				Class<?> loaded = findLoadedClass(name);
				try {
					return loaded != null ? loaded : super.findClass(name);
				} catch (ClassNotFoundException e) {
					return null;
				}
			}
		}
	}

	private Server server;
	private PluginDescriptionFile description;
	private Logger logger;

	/**
	 * Bukkit's plug-in loader throws an InvalidDescriptionException when plugin.yml is missing,
	 * but here findResource gives null and opening it throws a NullPointerException.
	 */
	public static JavaPlugin load(Server server, File file) throws Exception {
		PluginClassLoader loader = new PluginClassLoader(file.toURI().toURL());
		PluginDescriptionFile description;
		try (InputStream stream = loader.findResource("plugin.yml").openStream()) {
			description = new PluginDescriptionFile(stream);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.server = server;
		plugin.description = description;
		plugin.logger = Logger.getLogger(description.getName());
		return plugin;
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public Logger getLogger() {
		return logger;
	}

	public boolean isEnabled() {
		return server.getPluginManager().getPlugins().contains(this);
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
