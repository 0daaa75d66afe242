// Stand-in for Bukkit's PluginDescriptionFile: the name, main class, version and commands of a plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final String name;
	private final String main;
	private final String version;
	private final Map<String, Command> commands = new HashMap<String, Command>();

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream stream) {
		Map<String, Object> yaml = new Yaml().load(stream);
		// A missing name, main or version becomes the text "null" here, where Bukkit rejects the
		// plugin.yml with an InvalidDescriptionException.
		name = String.valueOf(yaml.get("name"));
		main = String.valueOf(yaml.get("main"));
		version = String.valueOf(yaml.get("version"));
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) yaml.getOrDefault("commands", Map.of());
		for (Map.Entry<String, Map<String, Object>> entry : declared.entrySet()) {
			Map<String, Object> details = entry.getValue() == null ? Map.of() : entry.getValue();
			Command command = new Command(entry.getKey(), String.valueOf(details.getOrDefault("usage", "")));
			commands.put(entry.getKey().toLowerCase(), command);
			for (Object alias : (List<Object>) details.getOrDefault("aliases", List.of())) {
				commands.put(alias.toString().toLowerCase(), command);
			}
		}
	}

	public String getName() {
		return name;
	}

	public String getMain() {
		return main;
	}

	public String getVersion() {
		return version;
	}

	public Command getCommand(String label) {
		return commands.get(label.toLowerCase());
	}
}
