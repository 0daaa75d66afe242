// Test helper, not a stand-in: runs the stand-in server on the plug-in under test in a scratch folder and reads what it prints.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class StandIn {
	private final Process server;
	private final Writer input;
	private final BufferedReader output;
	private final StringBuilder printed = new StringBuilder();

	// Arguments that start with "-" are Java options; the others are more plug-in folders.
	public StandIn(File folder, String... arguments) throws IOException {
		String target = new File("target").getAbsolutePath();
		String classPath = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
				.filter(entry -> !new File(entry).getAbsolutePath().startsWith(target))
				.collect(Collectors.joining(File.pathSeparator));
		List<String> command = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=UTF-8", "-cp", classPath));
		Arrays.stream(arguments).filter(argument -> argument.startsWith("-")).forEach(command::add);
		command.addAll(List.of(Server.class.getName(), new File(target, "classes").getPath()));
		Arrays.stream(arguments).filter(argument -> !argument.startsWith("-")).forEach(command::add);
		server = new ProcessBuilder(command).directory(folder).redirectErrorStream(true).start();
		input = new OutputStreamWriter(server.getOutputStream(), StandardCharsets.UTF_8);
		output = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
	}

	public StandIn send(String... lines) throws IOException {
		for (String line : lines) {
			input.write(line + "\n");
		}
		input.flush();
		return this;
	}

	// Reads until a printed line holds the text, or to the end when it is null; colour codes are left out.
	private boolean readUntil(String text) throws IOException {
		for (String line = output.readLine(); line != null; line = output.readLine()) {
			line = line.replaceAll("\u00A7.", "");
			printed.append(line).append('\n');
			if (text != null && line.contains(text)) {
				return true;
			}
		}
		return false;
	}

	// Returns all that was printed up to the line that holds the text.
	public String await(String text) throws IOException {
		if (!readUntil(text)) {
			throw new AssertionError("never printed: " + text + "\n" + printed);
		}
		return printed.toString();
	}

	// Ends the input, which stops the server, and returns all that it printed.
	public String stop() throws Exception {
		input.close();
		readUntil(null);
		server.waitFor();
		return printed.toString();
	}

	public static String run(File folder, String... lines) throws Exception {
		return new StandIn(folder).send(lines).stop();
	}

	// Checks the printed outcome of each event, in order: "cancelled" or "not cancelled".
	public static void assertEvents(String printed, String... outcomes) {
		List<String> events = printed.lines().filter(line -> line.matches("\\w+Event (not )?cancelled"))
				.map(line -> line.substring(line.indexOf(' ') + 1)).collect(Collectors.toList());
		if (!events.equals(List.of(outcomes))) {
			throw new AssertionError("events " + events + " in\n" + printed);
		}
	}
}
