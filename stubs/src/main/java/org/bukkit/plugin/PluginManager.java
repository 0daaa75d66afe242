// Stand-in for Bukkit's PluginManager: enables and disables plug-ins and calls their event handlers by priority.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private record Handler(EventPriority priority, Listener listener, Method method, JavaPlugin plugin) {
	}

	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final List<Handler> handlers = new ArrayList<Handler>();

	public List<JavaPlugin> getPlugins() {
		return plugins;
	}

	public void enablePlugin(JavaPlugin plugin) {
		plugins.add(plugin);
		try {
			plugin.onEnable();
		} catch (RuntimeException e) {
			e.printStackTrace(System.out);
		}
	}

	public void disablePlugin(JavaPlugin plugin) {
		if (plugins.remove(plugin)) {
			handlers.removeIf(handler -> handler.plugin() == plugin);
			try {
				plugin.onDisable();
			} catch (RuntimeException e) {
				e.printStackTrace(System.out);
			}
		}
	}

	/**
	 * Bukkit also takes a listener's non-public handler methods and throws for a plug-in that is
	 * not enabled, but this stub registers only public methods and makes no such check.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			if (annotation != null) {
				handlers.add(new Handler(annotation.priority(), listener, method, plugin));
			}
		}
		handlers.sort(Comparator.comparing(Handler::priority));
	}

	public void callEvent(Event event) {
		for (Handler handler : new ArrayList<Handler>(handlers)) {
			if (handler.method().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method().invoke(handler.listener(), event);
				} catch (InvocationTargetException e) {
					e.getCause().printStackTrace(System.out);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
